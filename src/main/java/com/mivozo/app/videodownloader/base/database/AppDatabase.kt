/*
 * Declares the Room database of videos, their links, downloads and playlists at schema version 1,
 * with DBVideoDownload.Converter for column types Room can't store directly, and hands out one DAO
 * per group of tables.
 */
package com.mivozo.app.videodownloader.base.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.mivozo.app.videodownloader.base.database.dao.VideoDao
import com.mivozo.app.videodownloader.base.database.dao.VideoDownloadDao
import com.mivozo.app.videodownloader.base.database.dao.VideoPlaylistDao
import com.mivozo.app.videodownloader.base.entities.database.DBVideo
import com.mivozo.app.videodownloader.base.entities.database.DBVideoDownload
import com.mivozo.app.videodownloader.base.entities.database.DBVideoLink
import com.mivozo.app.videodownloader.base.entities.database.DBVideoPlaylist
import com.mivozo.app.videodownloader.base.entities.database.DBVideoPlaylistDetail

/**
 * Any change to these entities needs a version bump and a migration, since the builder in
 * DatabaseModule adds neither migrations nor a destructive fallback.
 */
@Database(
    entities = [
        DBVideo::class,
        DBVideoLink::class,
        DBVideoDownload::class,
        DBVideoPlaylist::class,
        DBVideoPlaylistDetail::class
    ],
    version = 1,
    exportSchema = false
)
/**
 * Registered for the whole database, so the converter also covers DAO parameters such as the Uri
 * in VideoDownloadDao.updateState.
 */
@TypeConverters(DBVideoDownload.Converter::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun videoDao(): VideoDao
    abstract fun videoDownloadDao(): VideoDownloadDao
    abstract fun videoPlaylistDao(): VideoPlaylistDao

    companion object {
        /**
         * The file name Room opens in the app's database directory; changing it starts from an
         * empty database.
         */
        const val NAME = "video_downloader.db"

        /** The type of the one playlist row that holds the play queue. */
        const val PLAYLIST_TYPE_QUEUE = 0
    }
}
