package com.mivozo.app.videodownloader.core.firebase

import android.content.Context
import org.json.JSONObject

/**
 * The remote settings. Firebase Remote Config is not served here: the values come from
 * assets/config.json, and a System property "config.<key>" overrides one for a run or a test.
 */
class ConfigHelper(context: Context) {
    private val defaults = JSONObject(context.assets.open("config.json").bufferedReader().use { it.readText() })

    fun value(key: String): String = System.getProperty("config.$key") ?: defaults.optString(key)

    private fun flag(key: String) = value(key).toBoolean()

    /** true: search and links come from the tube source; false: from Pixabay. */
    fun isActive() = flag("active")

    fun needUpdate() = flag("need_update")

    fun isAppRePublished() = flag("app_republished")

    fun enableSearchAd() = flag("enable_search_ad")

    fun networkSearchAd() = value("network_search_ad")

    fun enableInAppAd() = flag("enable_in_app_ad")

    fun networkInAppAd() = value("network_in_app_ad")

    fun enableExitAd() = flag("enable_exit_ad")

    fun networkExitAd() = value("network_exit_ad")

    fun networkOpenAd() = value("network_open_ad")

    val suggestions: List<String>
        get() = value("suggestions").split(",").filter { it.isNotBlank() }
}
