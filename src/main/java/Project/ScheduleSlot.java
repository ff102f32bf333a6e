/*
 * Holds a schedule entry's ProjectTask array, passing text, start, end and percent to the
 * superclass.
 */
package Project;

import com.dlsc.djt.a.c.b;

import java.util.Calendar;

public final class ScheduleSlot extends b {

    ProjectTask[] items;

    ScheduleSlot(ProjectTask[] items, String text, Calendar start, Calendar end, float percent) {
        super(text, start, end, percent);
        this.items = items;
    }
}
