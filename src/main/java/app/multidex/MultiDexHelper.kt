/*
 * Decides whether the VM loads every dex file by itself, and installs MultiDex at most once per
 * APK, keyed by the source file.
 */
package app.multidex

import android.content.Context
import androidx.multidex.MultiDex
import java.io.File

object MultiDexHelper {
    /**
     * The APKs whose secondary dex files were installed.
     */
    val files = HashSet<File>()

    /**
     * ART (VM version 2.1 and later) loads every dex file of the APK by itself.
     */
    val isVmMultidexCapable: Boolean = run {
        // Parses the leading numbers: "2.1.0" gives 2 and 1 and counts as capable; "1.6.0" does
        // not; a missing or unreadable major counts as not capable.
        val version = System.getProperty("java.vm.version") ?: return@run false
        val parts = version.split('.')
        val major = parts.getOrNull(0)?.toIntOrNull() ?: return@run false
        val minor = parts.getOrNull(1)?.takeWhile(Char::isDigit)?.toIntOrNull() ?: 0
        major > 2 || major == 2 && minor >= 1
    }

    fun install(context: Context, sourceApk: File, dataDir: File) {
        // HashSet.add returns false for an APK already seen, so repeat calls skip
        // MultiDex.install.
        if (files.add(sourceApk)) MultiDex.install(context)
    }
}
