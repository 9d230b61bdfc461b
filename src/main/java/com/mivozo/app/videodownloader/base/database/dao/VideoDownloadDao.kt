/*
 * Reads and writes the video_downloads table: state updates by id while a download runs, lookups
 * by id and resolution, and an observed list of downloads, each joined to its video row.
 */
package com.mivozo.app.videodownloader.base.database.dao

import android.database.Cursor
import android.net.Uri
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.mivozo.app.videodownloader.base.entities.database.DBVideoDownload
import com.mivozo.app.videodownloader.base.entities.database.DBVideoDownloadAndDBVideo
import kotlinx.coroutines.flow.Flow

@Dao
interface VideoDownloadDao {
    /** The whole table, columns in declaration order, for the content provider. */
    @Query("SELECT * FROM video_downloads")
    fun getCursor(): Cursor

    /** One download per video: a new one replaces the video's earlier row. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(download: DBVideoDownload)

    /**
     * Matches on _id only, so it rewrites the state of the video's row whatever its resolution.
     */
    @Query("UPDATE video_downloads SET status = :status, max = :max, progress = :progress, file_uri = :fileUri, updated_at = :updatedAt WHERE _id = :id")
    fun updateState(id: String, status: Int, max: Long, progress: Long, fileUri: Uri?, updatedAt: Long)

    /**
     * null when the video has no download or its row was stored at another resolution.
     */
    @Query("SELECT * FROM video_downloads WHERE _id = :id AND resolution = :quality")
    fun getDownloadByIdAndQuality(id: String, quality: String): DBVideoDownload?

    @Query("UPDATE video_downloads SET seen = :seen, status = :status WHERE _id = :id AND resolution = :resolution")
    fun updateById(id: String, resolution: String, seen: Boolean, status: Int)

    /**
     * Emits again whenever the table changes, and null while no row has this id.
     */
    @Query("SELECT * FROM video_downloads WHERE _id = :id")
    fun getDownloadById(id: String): Flow<DBVideoDownload?>

    @Transaction
    @Query("SELECT * FROM video_downloads ORDER BY created_at")
    fun getDownloads(): Flow<List<DBVideoDownloadAndDBVideo>>
}
