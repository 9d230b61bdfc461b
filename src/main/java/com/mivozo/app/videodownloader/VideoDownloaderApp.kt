package com.mivozo.app.videodownloader

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.mivozo.app.videodownloader.domain.usecases.download.GetDownloadsUseCase
import com.mivozo.app.videodownloader.downloader.DownloadNotificationManager
import com.mivozo.app.videodownloader.player.PlaybackSession
import dagger.hilt.android.HiltAndroidApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltAndroidApp(Application::class)
class VideoDownloaderApp : Hilt_VideoDownloaderApp() {
    /** Made with the app, so the media session plays from the start. */
    @Inject
    lateinit var playbackSession: PlaybackSession

    @Inject
    lateinit var downloadNotificationManager: DownloadNotificationManager

    @Inject
    lateinit var getDownloadsUseCase: GetDownloadsUseCase

    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        // The download notifications follow the downloads for the app's lifetime; the collector
        // writes to Room, so it runs off the main thread.
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            getDownloadsUseCase().collect(DownloadNotificationManager.NotificationCollector(downloadNotificationManager))
        }
    }
}
