/*
 * Precompiled regex matching a backslash, a u, and then exactly four hex digits of either case.
 */
package text.escape;

import java.util.regex.Pattern;

public abstract class UnicodeEscapePattern {
    public static final Pattern UNICODE_ESCAPE = Pattern.compile("\\\\u[0-9a-fA-F]{4}");
}
