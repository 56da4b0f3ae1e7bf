/*
 * Namespace for Remote Config data shapes; @Keep tells a code shrinker to keep the StartPage class
 * and its member names.
 */
package com.google.base.manager

import androidx.annotation.Keep

object FirebaseManager {
    object RemoteConfig {
        /**
         * The startPage value: [url] (or [url2] when it can't be opened) opens at most [limit]
         * times per [tag].
         */
        @Keep
        class StartPage(val limit: Int, val url: String?, val url2: String?, val tag: String?)
    }
}
