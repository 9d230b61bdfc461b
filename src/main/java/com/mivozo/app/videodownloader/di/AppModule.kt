/*
 * Binds the app-wide singletons in Hilt: the ad interval timer shared by both ad helpers, image
 * loading, promote ads, the media session with its controller, the video player and queue, the
 * playback session built from them, and the download notification manager. Each provider runs once
 * per process because of @Singleton. Hilt builds each provider's parameters before the provider,
 * so the session exists before its controller, and the player and queue exist before
 * PlaybackSession.
 */
package com.mivozo.app.videodownloader.di

import android.content.Context
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import com.google.gson.Gson
import com.mivozo.app.videodownloader.base.database.dao.VideoDao
import com.mivozo.app.videodownloader.base.database.dao.VideoDownloadDao
import com.mivozo.app.videodownloader.core.ads.AdsTimer
import com.mivozo.app.videodownloader.core.ads.mediation.AdMobAdHelper
import com.mivozo.app.videodownloader.core.ads.mediation.AdMobAdHelperImpl
import com.mivozo.app.videodownloader.core.ads.mediation.ApplovinAdHelper
import com.mivozo.app.videodownloader.core.ads.mediation.ApplovinAdHelperImpl
import com.mivozo.app.videodownloader.core.ads.promote.PromoteAdProvider
import com.mivozo.app.videodownloader.core.firebase.ConfigHelper
import com.mivozo.app.videodownloader.core.imageloader.GlobalImageLoader
import com.mivozo.app.videodownloader.base.database.dao.VideoPlaylistDao
import com.mivozo.app.videodownloader.core.prefs.AppPrefs
import com.mivozo.app.videodownloader.domain.usecases.videos.GetVideoLinkUseCase
import com.mivozo.app.videodownloader.player.PlaybackSession
import com.mivozo.app.videodownloader.player.video.VideoPlayer
import com.mivozo.app.videodownloader.player.video.VideoQueue
import com.mivozo.app.videodownloader.domain.usecases.download.GetDownloadsUseCase
import com.mivozo.app.videodownloader.downloader.DownloadNotificationManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /**
     * The interval comes from the in_app_ad_interval_seconds setting in seconds, e.g. "90" gives
     * 90000 ms; a missing or non-numeric value falls back to 60, that is 60000 ms.
     */
    @Provides
    @Singleton
    fun provideAdsTimer(appPrefs: AppPrefs, configHelper: ConfigHelper) =
        AdsTimer(appPrefs, (configHelper.value("in_app_ad_interval_seconds").toLongOrNull() ?: 60L) * 1000L)

    /**
     * Both ad helpers get the same AdsTimer singleton, so they share one interval and one saved
     * remainder.
     */
    @Provides
    @Singleton
    fun provideAdMobAdHelper(@ApplicationContext context: Context, timer: AdsTimer, configHelper: ConfigHelper): AdMobAdHelper =
        AdMobAdHelperImpl(context, timer, configHelper)

    @Provides
    @Singleton
    fun provideApplovinAdHelper(@ApplicationContext context: Context, timer: AdsTimer, configHelper: ConfigHelper): ApplovinAdHelper =
        ApplovinAdHelperImpl(context, timer, configHelper)

    @Provides
    @Singleton
    fun provideGlobalImageLoader(@ApplicationContext context: Context) = GlobalImageLoader(context)

    @Provides
    @Singleton
    fun providePromoteAdProvider(@ApplicationContext context: Context, configHelper: ConfigHelper, gson: Gson) =
        PromoteAdProvider(context, configHelper, gson)

    /**
     * One session serves the whole app; "VideoPlayer" is the session's tag for logs and debugging.
     */
    @Provides
    @Singleton
    fun provideMediaSession(@ApplicationContext context: Context) = MediaSessionCompat(context, "VideoPlayer")

    /**
     * The controller reaches the session through its token, so it must get this same singleton
     * session.
     */
    @Provides
    @Singleton
    fun provideMediaController(@ApplicationContext context: Context, session: MediaSessionCompat) =
        MediaControllerCompat(context, session.sessionToken)

    @Provides
    @Singleton
    fun provideVideoPlayer(@ApplicationContext context: Context) = VideoPlayer(context)

    /**
     * The queue gets the playlist DAO, whose getQueueId relies on the queue row DatabaseModule
     * writes when the database is created.
     */
    @Provides
    @Singleton
    fun provideVideoQueue(videoPlaylistDao: VideoPlaylistDao) = VideoQueue(videoPlaylistDao)

    /**
     * Built at app start, since VideoDownloaderApp injects it as a field.
     */
    @Provides
    @Singleton
    fun providePlaybackSession(
        @ApplicationContext context: Context,
        session: MediaSessionCompat,
        controller: MediaControllerCompat,
        videoPlayer: VideoPlayer,
        queue: VideoQueue,
        getVideoLinkUseCase: GetVideoLinkUseCase,
        appPrefs: AppPrefs,
        imageLoader: GlobalImageLoader
    ) = PlaybackSession(context, session, controller, videoPlayer, queue, getVideoLinkUseCase, appPrefs, imageLoader)

    /**
     * Also built at app start through VideoDownloaderApp's injected field, alongside the
     * GetDownloadsUseCase whose flow the app feeds to its NotificationCollector.
     */
    @Provides
    @Singleton
    fun provideDownloadNotificationManager(
        @ApplicationContext context: Context,
        appPrefs: AppPrefs,
        loader: GlobalImageLoader,
        videoDownloadDao: VideoDownloadDao,
        videoDao: VideoDao,
        getDownloadsUseCase: GetDownloadsUseCase
    ) = DownloadNotificationManager(context, appPrefs, loader, videoDownloadDao, videoDao, getDownloadsUseCase)
}
