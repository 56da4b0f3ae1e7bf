package app.core;

/**
 * Holds the download folder; matchCount numbers the temporary download files.
 */
public final class ExactTextFilter {
    public static int matchCount;
    public final String text;

    public ExactTextFilter(String text) {
        this.text = text;
    }
}
