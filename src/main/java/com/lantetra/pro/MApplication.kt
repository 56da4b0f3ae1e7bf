/*
 * Adds start-up work to the application process. Before any other code runs, it installs secondary
 * dex files through MultiDexHelper when the VM cannot load them itself. On creation it works only
 * in the process whose name equals the package name. There it moves legacy statistics into the
 * RateManager preferences, copies the bundled games assets on first install, counts launches and
 * records the first start time. It then logs a start event with day and launch buckets, and sets
 * up ad ids from the remote config.
 */
package com.lantetra.pro

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Process
import android.util.Log
import app.config.RemoteConfigHolder
import app.core.FirebaseInitializer
import app.core.RateManager
import app.multidex.MultiDexHelper
import app.prefs.SessionPrefsHolder
import app.storage.GamesFolderStore
import app.util2.AdsConfigParser
import com.google.base.InitProvider
import java.io.File

class MApplication : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        Log.i("MultiDex", "Installing application")
        // A VM that already loads several dex files patches nothing and returns before the install
        // step.
        if (MultiDexHelper.isVmMultidexCapable) {
            Log.i("MultiDex", "VM has multidex support, MultiDex support library is disabled.")
            return
        }
        try {
            // A RuntimeException while reading applicationInfo becomes null, which takes the early
            // return below instead of the failure path.
            val applicationInfo: ApplicationInfo? = try {
                this.applicationInfo
            } catch (e: RuntimeException) {
                Log.w(
                    "MultiDex",
                    "Failure while trying to obtain ApplicationInfo from Context. Must be running in test mode. Skip patching.",
                    e
                )
                null
            }
            if (applicationInfo == null) {
                Log.i(
                    "MultiDex",
                    "No ApplicationInfo available, i.e. running on a test Context: MultiDex support library is disabled."
                )
                return
            }
            MultiDexHelper.install(this, File(applicationInfo.sourceDir), File(applicationInfo.dataDir))
        } catch (e: Exception) {
            Log.e("MultiDex", "MultiDex installation failure", e)
            throw RuntimeException("MultiDex installation failed (" + e.message + ").")
        }
        Log.i("MultiDex", "install done")
    }

    override fun onCreate() {
        super.onCreate()

        // Finds this process's name by matching its pid among the running app processes. It yields
        // null when no entry matches, and reads /proc only when the list itself is null.
        val processName = run {
            val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val runningApps = am.runningAppProcesses
            if (runningApps != null) {
                for (info in runningApps) {
                    if (info.pid == Process.myPid()) return@run info.processName
                }
                return@run null
            } else {
                // Fallback: read /proc/{pid}/cmdline
                val pid = Process.myPid()
                return@run try {
                    File("/proc/$pid/cmdline").readText(Charsets.UTF_8)
                        .trim { it <= ' ' }
                        .ifEmpty { null }
                } catch (e: Exception) {
                    null
                }
            }
        }

        // A null name or any secondary process skips all later work, so launches and start events
        // are counted only in the main process.
        if (processName != packageName) return

        val sessionPrefs = SessionPrefsHolder.prefs
        // Only a positive legacy app_version triggers migration, and migrateRateStats copies only
        // while the new app_version is still 0.
        if (sessionPrefs.getLong("app_version", 0L) > 0L) {
            migrateRateStats()
        }

        val sharedPrefs = RateManager.INSTANCE.preferences
        val packageManager = InitProvider.application.packageManager
        var info: PackageInfo? = null
        try {
            info = packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // If package info cannot be read, the version falls back to 0, which never exceeds the
        // stored value, so the branch below is skipped.
        val versionCode = info?.versionCode ?: 0
        // Runs on first install and on each upgrade. After a migration the stored version is the
        // legacy one, not 0, so the games folder is not copied again.
        if (sharedPrefs.getInt("app_version", 0) < versionCode) {
            // First install: copy the bundled games folder into internal storage
            if (sharedPrefs.getInt("app_version", 0) == 0) {
                val absolutePath = File(filesDir, "games").absolutePath
                GamesFolderStore.copyAssetFolder(this, "games", absolutePath)
            }
            sharedPrefs.edit().putInt("app_version", versionCode).apply()
        }

        val appLaunchs   = sharedPrefs.getInt("app_start_count", 0) + 1
        sharedPrefs.edit().putInt("app_start_count", appLaunchs).apply()

        if (sharedPrefs.getLong("first_start_time", 0L) == 0L) {
            sharedPrefs.edit().putLong("first_start_time", System.currentTimeMillis()).apply()
        }

        // Whole days since the first start, by integer division of milliseconds; for example, 36
        // hours gives 1.
        val daysSinceStart = ((System.currentTimeMillis() - sharedPrefs.getLong("first_start_time", 0L)) / 86_400_000).toInt()

        // Returns the largest step that n reaches, or "0" below all steps
        fun range(n: Int, vararg steps: Int): String {
            // Example: range(12, 30, 14, 7, 1) checks 30 and 14 and fails both, then returns "7"
            // at 7. Because the launch count is at least 1, valueApps is never "0", while a
            // first-day start gives valueDays "0".
            val sorted = steps.sortedDescending()
            sorted.forEach { v ->
                if (n >= v) return v.toString()
            }
            return "0"
        }

        val valueDays = range(daysSinceStart, 30, 14, 7, 1)
        val valueApps = range(appLaunchs,    100, 50, 10, 1)

        FirebaseInitializer.logEvent(Bundle().apply {
            putString("event_value",  valueDays) // days
            putString("event_value2", valueApps) // app starts
        }, "event_start")

        // A null parse result skips ad id setup.
        AdsConfigParser.parse(RemoteConfigHolder.instance().getString("adsIdConfig"))?.initAdsId()
    }

    // Moves the start statistics from the old preferences when the new ones are still empty
    private fun migrateRateStats() {
        val sessionPrefs = SessionPrefsHolder.prefs
        val ratePrefs = RateManager.INSTANCE.preferences
        if (ratePrefs.getInt("app_version", 0) == 0) {
            // The legacy version is stored as a Long and narrowed to Int here; next_star_time from
            // the legacy prefs becomes the next rate time.
            ratePrefs.edit().putInt("app_version", sessionPrefs.getLong("app_version", 0L).toInt()).apply()
            ratePrefs.edit().putInt("app_start_count", sessionPrefs.getInt("app_start_count", 0)).apply()
            RateManager.INSTANCE.setNextRateTime(sessionPrefs.getLong("next_star_time", 0L))
            ratePrefs.edit().putLong("first_start_time", sessionPrefs.getLong("first_start_time", 0L)).apply()
        }
    }

}
