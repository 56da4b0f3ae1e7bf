/*
 * Preference-backed singleton whose isDebugMode reads the debug_mode flag from the preferences
 * named by getName, giving false when the flag is unset.
 */
package app.core;

import prefs.PreferenceOwner;

public final class DebugManager extends PreferenceOwner {
    public static final DebugManager INSTANCE;
    public static long lastChecked;
    public static int debugCount;

    @Override
    public final String getName() {
        return "DebugManager";
    }

    static {
        INSTANCE = new DebugManager();
    }

    public final boolean isDebugMode() {
        return getPreferences().getBoolean("debug_mode", false);
    }
}
