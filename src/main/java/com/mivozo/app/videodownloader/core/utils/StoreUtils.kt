/*
 * Opens an app's store listing, preferring an app that handles market: links and falling back to
 * the Play web page.
 */
package com.mivozo.app.videodownloader.core.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object StoreUtils {
    /** The app's store page: the store app if there is one, else the web page. */
    fun openStoreWithPackage(context: Context, packageName: String) {
        // NEW_TASK lets callers pass a non-activity context such as the application.
        val flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")).addFlags(flags)
            )
        } catch (e: ActivityNotFoundException) {
            // Reached only when nothing handles market:; if nothing opens the web link either,
            // this call throws to the caller.
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                ).addFlags(flags)
            )
        }
    }
}
