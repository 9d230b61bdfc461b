package com.mivozo.app.videodownloader

import android.app.Application
import com.blankj.utilcode.util.Utils
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class VideoDownloaderApp : Hilt_VideoDownloaderApp() {
    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
    }
}
