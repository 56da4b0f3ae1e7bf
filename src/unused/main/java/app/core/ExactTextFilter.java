/*
 * Match callback that sets a flag on the match info and returns false when the matched span equals
 * text exactly.
 */
package app.core;

import android.text.TextUtils;

import textmatch.MatchCallback;
import textmatch.MatchInfo;

public final class ExactTextFilter implements MatchCallback {
    public static int matchCount;
    public final String text;

    public ExactTextFilter(String text) {
        this.text = text;
    }

    @Override
    public final boolean handleMatch(CharSequence source, int start, int end, MatchInfo info) {
        // Compares content, not type; for example, source "abc" with start 1 and end 3 compares
        // "bc".
        if (TextUtils.equals(source.subSequence(start, end), this.text)) {
            // keep the two low bits and set the third
            info.flags = (info.flags & 0x3) | 0x4;
            // Only an exact match returns false; every other span returns true.
            return false;
        }
        return true;
    }

    @Override
    public final Object getResult() {
        // The filter itself is the result.
        return this;
    }
}
