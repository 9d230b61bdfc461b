/*
 * Checks picture-in-picture in two steps: the system feature, then the app-op the user controls in
 * settings.
 */
package com.mivozo.app.videodownloader.core.ext

import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process

/** Whether this device has picture-in-picture and the user allows it for this app. */
fun Activity.checkPIP(): Boolean {
    // Before API 26 there is no picture-in-picture, so the answer is false without asking AppOps.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O ||
        !packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
    ) return false
    val appOps = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
    // checkOpNoThrow gives an error mode instead of throwing, so any answer other than allowed
    // counts as no.
    @Suppress("DEPRECATION")
    return appOps.checkOpNoThrow(
        AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), packageName
    ) == AppOpsManager.MODE_ALLOWED
}
