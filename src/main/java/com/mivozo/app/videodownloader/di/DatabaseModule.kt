/*
 * Builds the Room database once per process, seeds the play-queue playlist when the file is first
 * created, and exposes the DAOs, the shared preferences and both repository implementations to
 * Hilt. The DAOs are unscoped but all come from the singleton database. The repositories are
 * singletons built from those parts.
 */
package com.mivozo.app.videodownloader.di

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.mivozo.app.videodownloader.base.database.AppDatabase
import com.mivozo.app.videodownloader.base.database.dao.VideoDao
import com.mivozo.app.videodownloader.base.database.dao.VideoDownloadDao
import com.mivozo.app.videodownloader.base.database.dao.VideoPlaylistDao
import com.mivozo.app.videodownloader.base.repository.VideoDownloadRepositoryImpl
import com.mivozo.app.videodownloader.base.repository.VideoPlaylistRepositoryImpl
import com.mivozo.app.videodownloader.core.prefs.AppPrefs
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {

    /**
     * The callback's onCreate runs only when the database file is first made, not on each open, so
     * an existing install is never seeded again.
     */
    @Provides
    @Singleton
    fun provideAppDatabase(@ApplicationContext context: Context): AppDatabase =
        Room.databaseBuilder(context, AppDatabase::class.java, AppDatabase.NAME)
            .addCallback(object : RoomDatabase.Callback() {
                // The play queue is one playlist row, made with the database.
                override fun onCreate(db: SupportSQLiteDatabase) {
                    val now = System.currentTimeMillis()
                    // A raw insert that bypasses Room's entity mapping, so these column names must
                    // match DBVideoPlaylist; CONFLICT_NONE is a plain insert, which can't collide
                    // on the new, empty table.
                    db.insert("video_playlist", SQLiteDatabase.CONFLICT_NONE, ContentValues().apply {
                        put("name", "Queue")
                        put("type", AppDatabase.PLAYLIST_TYPE_QUEUE)
                        // created_at and updated_at share one timestamp, so the row starts out
                        // unmodified.
                        put("created_at", now)
                        put("updated_at", now)
                    })
                }
            })
            .build()

    /**
     * Unscoped, but every DAO comes from the singleton database and shares its connection.
     */
    @Provides
    fun provideVideoDao(db: AppDatabase): VideoDao = db.videoDao()

    @Provides
    fun provideVideoDownloadDao(db: AppDatabase): VideoDownloadDao = db.videoDownloadDao()

    @Provides
    fun provideVideoPlaylistDao(db: AppDatabase): VideoPlaylistDao = db.videoPlaylistDao()

    /**
     * One AppPrefs for the app, so AdsTimer and the playing-video extensions read and write the
     * same file through it.
     */
    @Provides
    @Singleton
    fun provideAppPrefs(@ApplicationContext context: Context): AppPrefs = AppPrefs(context)

    /**
     * The playlist repository gets the database as well as its DAOs.
     */
    @Provides
    @Singleton
    fun provideVideoPlaylistRepositoryImpl(
        db: AppDatabase,
        videoPlaylistDao: VideoPlaylistDao,
        videoDao: VideoDao,
        appPrefs: AppPrefs
    ): VideoPlaylistRepositoryImpl = VideoPlaylistRepositoryImpl(db, videoPlaylistDao, videoDao, appPrefs)

    /**
     * The download repository works over the downloads and videos DAOs only.
     */
    @Provides
    @Singleton
    fun provideVideoDownloadRepositoryImpl(
        videoDownloadDao: VideoDownloadDao,
        videoDao: VideoDao
    ): VideoDownloadRepositoryImpl = VideoDownloadRepositoryImpl(videoDownloadDao, videoDao)
}
