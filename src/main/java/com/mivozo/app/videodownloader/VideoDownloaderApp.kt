package com.mivozo.app.videodownloader

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.mivozo.app.videodownloader.player.PlaybackSession
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

@HiltAndroidApp(Application::class)
class VideoDownloaderApp : Hilt_VideoDownloaderApp() {
    /** Made with the app, so the media session plays from the start. */
    @Inject
    lateinit var playbackSession: PlaybackSession

    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
    }
}
