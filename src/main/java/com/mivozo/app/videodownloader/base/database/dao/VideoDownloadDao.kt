package com.mivozo.app.videodownloader.base.database.dao

import android.database.Cursor
import androidx.room.Dao
import androidx.room.Query
import com.mivozo.app.videodownloader.base.entities.database.DBVideoDownload

@Dao
interface VideoDownloadDao {
    /** The whole table, columns in declaration order, for the content provider. */
    @Query("SELECT * FROM video_downloads")
    fun getCursor(): Cursor

    @Query("SELECT * FROM video_downloads WHERE _id = :id AND resolution = :quality")
    fun getDownloadByIdAndQuality(id: String, quality: String): DBVideoDownload?

    @Query("UPDATE video_downloads SET seen = :seen, status = :status WHERE _id = :id AND resolution = :resolution")
    fun updateById(id: String, resolution: String, seen: Boolean, status: Int)
}
