/*
 * Room row of video_downloads holding a download's resolution, status, max/progress counters, seen
 * flag, file Uri and timestamps, plus a positional cursor constructor and a Uri converter.
 */
package com.mivozo.app.videodownloader.base.entities.database

import android.database.Cursor
import android.net.Uri
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverter

@Entity(tableName = "video_downloads")
data class DBVideoDownload(
    @PrimaryKey @ColumnInfo(name = "_id") val id: String,
    @ColumnInfo(name = "resolution") val resolution: String,
    @ColumnInfo(name = "status") val status: Int,
    @ColumnInfo(name = "max") val max: Long,
    @ColumnInfo(name = "progress") val progress: Long,
    @ColumnInfo(name = "seen") val seen: Boolean,
    @ColumnInfo(name = "file_uri") val file_uri: Uri?,
    @ColumnInfo(name = "created_at") val created_at: Long,
    @ColumnInfo(name = "updated_at") val updated_at: Long
) {
    /**
     * Positional read in declaration order; seen is stored as an integer where only 1 means true,
     * and a null column 6 gives a null file_uri.
     */
    constructor(cursor: Cursor) : this(
        cursor.getString(0),
        cursor.getString(1),
        cursor.getInt(2),
        cursor.getLong(3),
        cursor.getLong(4),
        cursor.getInt(5) == 1,
        if (cursor.isNull(6)) null else Uri.parse(cursor.getString(6)),
        cursor.getLong(7),
        cursor.getLong(8)
    )

    /**
     * Lets Room keep file_uri as TEXT: a Uri is saved as its string form and parsed back, and null
     * maps to null in both directions.
     */
    class Converter {
        @TypeConverter
        fun fromString(value: String?): Uri? {
            return if (value == null) null else Uri.parse(value)
        }

        @TypeConverter
        fun fromUri(uri: Uri?): String? {
            return uri?.toString()
        }
    }
}
