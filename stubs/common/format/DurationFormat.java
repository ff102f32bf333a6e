// Stand-in for the host's work-duration format (whole hours).
package common.format;

public final class DurationFormat {

    public static String format(int hours) {
        return Integer.toString(hours);
    }

    /** The hours in text; empty or unreadable text is 0. */
    public static int parse(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
