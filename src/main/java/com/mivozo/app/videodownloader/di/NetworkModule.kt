/*
 * Hilt module that builds the app-wide singletons the video repository needs: one OkHttpClient,
 * one Gson, the config helper, the two VideoApi sources, the cache and the device database. Both
 * sources share the VideoApi type, so only the @Named qualifiers "tube" and "pixabay" tell them
 * apart, and provideVideoRepositoryImpl requests them by those names. The client built here is the
 * one handed to the Pixabay source. Its interceptor reads the system property on every request, so
 * setting or clearing the property takes effect without rebuilding the client.
 */
package com.mivozo.app.videodownloader.di

import android.content.Context
import com.google.gson.Gson
import com.mivozo.app.videodownloader.base.cache.video.VideoCache
import com.mivozo.app.videodownloader.base.cache.video.VideoCacheImpl
import com.mivozo.app.videodownloader.base.database.DeviceVideoDatabase
import com.mivozo.app.videodownloader.base.database.dao.VideoDao
import com.mivozo.app.videodownloader.base.database.dao.VideoDownloadDao
import com.mivozo.app.videodownloader.base.network.PixabayApiImpl
import com.mivozo.app.videodownloader.base.network.VideoApi
import com.mivozo.app.videodownloader.base.repository.VideoRepositoryImpl
import com.mivozo.app.videodownloader.core.firebase.ConfigHelper
import com.mivozo.app.videodownloader.extractor.TubeVideoApi
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import javax.inject.Named
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /**
     * While the System property "stubs.server" is set (runs and tests on this machine), every
     * request goes to that server instead of its host.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient = OkHttpClient.Builder().addInterceptor { chain ->
        val request = chain.request()
        // A missing property, or one that toHttpUrlOrNull cannot parse, sends the request on
        // unchanged.
        val server = System.getProperty("stubs.server")?.toHttpUrlOrNull()
            ?: return@addInterceptor chain.proceed(request)
        // Only the scheme, host and port are swapped. The path, query, method and headers of the
        // request stay as they were, so a stub server sees the same path it would have seen on the
        // real host.
        val url = request.url.newBuilder().scheme(server.scheme).host(server.host).port(server.port).build()
        chain.proceed(request.newBuilder().url(url).build())
    }.build()

    @Provides
    @Singleton
    fun provideGson(): Gson = Gson()

    @Provides
    @Singleton
    fun provideConfigHelper(@ApplicationContext context: Context): ConfigHelper = ConfigHelper(context)

    /**
     * init() is called once here, as the singleton is built, before the repository receives the
     * source.
     */
    @Provides
    @Singleton
    @Named("tube")
    fun provideTubeApi(): VideoApi = TubeVideoApi().apply { init() }

    /**
     * The Pixabay source gets the shared client, so its requests pass through the stub-server
     * interceptor above.
     */
    @Provides
    @Singleton
    @Named("pixabay")
    fun providePixabayApi(client: OkHttpClient, gson: Gson): VideoApi = PixabayApiImpl(client, gson).apply { init() }

    @Provides
    @Singleton
    fun provideVideoCache(): VideoCache = VideoCacheImpl()

    /**
     * There is no explicit return type, so Hilt binds the inferred DeviceVideoDatabase type.
     */
    @Provides
    @Singleton
    fun provideDeviceVideoDatabase(@ApplicationContext context: Context) = DeviceVideoDatabase(context)

    /**
     * The arguments follow VideoRepositoryImpl's constructor order. Swapping the two named
     * VideoApi parameters would still compile but would exchange the sources.
     */
    @Provides
    @Singleton
    fun provideVideoRepositoryImpl(
        @Named("tube") tubeApi: VideoApi,
        @Named("pixabay") pixabayApi: VideoApi,
        configHelper: ConfigHelper,
        videoCache: VideoCache,
        deviceVideoDatabase: DeviceVideoDatabase,
        videoDao: VideoDao,
        videoDownloadDao: VideoDownloadDao
    ): VideoRepositoryImpl = VideoRepositoryImpl(
        tubeApi, pixabayApi, configHelper, videoCache, deviceVideoDatabase, videoDao, videoDownloadDao
    )
}
