/*
 * Preference-backed singleton that saves next_rate_time in the preferences named AppManager,
 * writing asynchronously through apply.
 */
package app.core;

import prefs.PreferenceOwner;

public final class RateManager extends PreferenceOwner {
    public static final RateManager INSTANCE = new RateManager();

    @Override
    public final String getName() {
        return "AppManager";
    }

    public final void setNextRateTime(long time) {
        getPreferences().edit().putLong("next_rate_time", time).apply();
    }
}
