/*
 * Sends app events to Firebase Analytics.
 */
package com.mivozo.app.videodownloader.core.firebase

import android.os.Bundle
import com.blankj.utilcode.util.Utils
import com.google.firebase.analytics.FirebaseAnalytics

object AnalyticHelper {
    /**
     * A getter, so each call looks up the instance for the app set by Utils.init.
     */
    private val analytics get() = FirebaseAnalytics.getInstance(Utils.getApp())

    fun logEvent(name: String, params: Bundle) {
        analytics.logEvent(name, params)
    }

    /**
     * Logged as a screen_view event with the name under screen_name.
     */
    fun logScreenName(name: String) {
        analytics.logEvent("screen_view", Bundle().apply { putString("screen_name", name) })
    }
}
