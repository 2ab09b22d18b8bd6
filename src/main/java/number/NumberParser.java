package number;

/**
 * Parses numbers written as text, with a fallback for text that is missing or not a number.
 */
public final class NumberParser {
    private NumberParser() {
    }

    /** The int that text holds (surrounding blanks ignored), or fallback. */
    public static int toInt(String text, int fallback) {
        if (text == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
