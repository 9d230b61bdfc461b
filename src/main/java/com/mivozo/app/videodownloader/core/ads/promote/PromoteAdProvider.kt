package com.mivozo.app.videodownloader.core.ads.promote

import android.content.Context
import android.content.pm.PackageManager
import com.google.gson.Gson
import com.mivozo.app.videodownloader.core.firebase.ConfigHelper

/** The promote ads listed in the "promote_ads" setting. */
class PromoteAdProvider(
    private val context: Context,
    private val configHelper: ConfigHelper,
    private val gson: Gson
) {
    private fun ads(): List<PromoteAd> =
        gson.fromJson(configHelper.value("promote_ads").ifBlank { "[]" }, Array<PromoteAd>::class.java).toList()

    fun hasPromoteAd() = ads().isNotEmpty()

    /** The first ad for the position, skipping apps already installed unless includeInstalled. */
    fun getPromoteAd(position: String, includeInstalled: Boolean): PromoteAd? =
        ads().firstOrNull { position in it.positions && (includeInstalled || !isInstalled(it.link)) }

    private fun isInstalled(packageName: String) = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
