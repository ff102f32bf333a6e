// Stand-in for the host's search condition. Field types: 0 title, 1 server text, 2 start, 3 end, 4 priority,
// 5 status, 6 percent, 7 due, higher custom. Match types: 0 contains, 1 does not contain, 2 is, 3 is not,
// 4 starts with, 5 ends with.
package shared;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SearchCondition {
    public int fieldType;
    public int matchType;
    private final String value;

    public SearchCondition(int fieldType, int matchType, String value) {
        this.fieldType = fieldType;
        this.matchType = matchType;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    private boolean negated() {
        return matchType == 1 || matchType == 3;
    }

    /** Case-insensitive text match; a null text counts as empty. */
    public boolean matches(String text) {
        String t = text == null ? "" : text.toLowerCase();
        String v = value.toLowerCase();
        switch (matchType) {
            case 0: case 1: return t.contains(v) != negated();
            case 2: case 3: return t.equals(v) != negated();
            case 4: return t.startsWith(v);
            case 5: return t.endsWith(v);
            default: return t.contains(v);
        }
    }

    /** Number match; a value that is no number never matches. */
    public boolean matches(int number) {
        try {
            return (Integer.parseInt(value.trim()) == number) != negated();
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Same-day match against a date value (short or medium local format, or yyyy-MM-dd). */
    public boolean matchesDate(Calendar calendar) {
        Date date = parseDate(value.trim());
        if (date == null) return false;
        Calendar other = Calendar.getInstance();
        other.setTime(date);
        boolean sameDay = other.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                && other.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR);
        return sameDay != negated();
    }

    private static Date parseDate(String text) {
        for (DateFormat format : new DateFormat[]{DateFormat.getDateInstance(DateFormat.SHORT),
                DateFormat.getDateInstance(DateFormat.MEDIUM), new SimpleDateFormat("yyyy-MM-dd")}) {
            try {
                return format.parse(text);
            } catch (ParseException e) {
                // next format
            }
        }
        return null;
    }
}
