/*
 * Room row of the videos table, with two cursor constructors: one reads a MediaStore video row and
 * the other reads a row of this table back.
 */
package com.mivozo.app.videodownloader.base.entities.database

import android.database.Cursor
import android.provider.MediaStore
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "videos")
data class DBVideo(
    @PrimaryKey @ColumnInfo(name = "_id") val id: String,
    @ColumnInfo(name = "title") val title: String,
    @ColumnInfo(name = "artist") val artist: String,
    @ColumnInfo(name = "artist_url") val artist_url: String,
    @ColumnInfo(name = "thumb") val thumb: String,
    @ColumnInfo(name = "url") val url: String,
    @ColumnInfo(name = "duration") val duration: Long
) {
    /**
     * Builds the row from MediaStore columns: the numeric _ID becomes a string id, artist_url is
     * empty, and the given url fills both thumb and url.
     */
    constructor(cursor: Cursor, url: String, artist: String) : this(
        cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID)).toString(),
        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.TITLE)),
        artist,
        "",
        url,
        url,
        cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DURATION))
    )

    /**
     * Reads by position, so the cursor's columns must follow declaration order (_id, title,
     * artist, artist_url, thumb, url, duration); null artist, artist_url or thumb become "".
     */
    constructor(cursor: Cursor) : this(
        cursor.getString(0),
        cursor.getString(1),
        (if (cursor.isNull(2)) null else cursor.getString(2)) ?: "",
        (if (cursor.isNull(3)) null else cursor.getString(3)) ?: "",
        (if (cursor.isNull(4)) null else cursor.getString(4)) ?: "",
        cursor.getString(5),
        cursor.getLong(6)
    )
}
