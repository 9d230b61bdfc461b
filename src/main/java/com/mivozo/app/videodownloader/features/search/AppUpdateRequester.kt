/*
 * Queries Play Core for update information and starts an immediate update flow when one is
 * available and allowed. Every other outcome, including a failed query, instead opens the store
 * page for this app's own package.
 */
package com.mivozo.app.videodownloader.features.search

import android.app.Activity
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.mivozo.app.videodownloader.core.utils.StoreUtils

/** Asks the store for an in-app update; without one, opens this app's store page. */
class AppUpdateRequester(private val activity: Activity) {

    fun requestUpdate() {
        // A new manager is created on each call, so nothing is kept between requests.
        val manager = AppUpdateManagerFactory.create(activity)
        manager.appUpdateInfo
            .addOnSuccessListener { info ->
                if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                    info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
                ) {
                    // The outcome is delivered to the activity's onActivityResult under
                    // REQUEST_UPDATE.
                    manager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, activity, REQUEST_UPDATE)
                } else {
                    openStore()
                }
            }
            .addOnFailureListener { openStore() }
    }

    private fun openStore() = StoreUtils.openStoreWithPackage(activity, activity.packageName)

    companion object {
        const val REQUEST_UPDATE = 201
    }
}
