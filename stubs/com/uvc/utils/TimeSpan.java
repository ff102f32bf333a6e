// Stand-in for the host's date-span helpers.
package com.uvc.utils;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;

public final class TimeSpan {

    /** Calendar days from start to end (negative when end is earlier). */
    public static int daysBetween(Date start, Date end) {
        LocalDate from = start.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        LocalDate to = end.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        return (int) ChronoUnit.DAYS.between(from, to);
    }
}
