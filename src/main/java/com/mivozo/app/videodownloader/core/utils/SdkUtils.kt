package com.mivozo.app.videodownloader.core.utils

import android.content.Context
import android.media.MediaScannerConnection
import android.os.Build

object SdkUtils {
    /** Asks the media scanner to add the file at path to the media store. */
    fun scanMusicFile(context: Context, path: String) {
        MediaScannerConnection.scanFile(context, arrayOf(path), null, null)
    }

    fun isApiGreaterOrEqualAndroidQ(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}
