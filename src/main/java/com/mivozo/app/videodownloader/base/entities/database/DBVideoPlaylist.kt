/*
 * Room row of video_playlist: a named playlist with optional thumb and url, a type code, and
 * creation and update times that default to now.
 */
package com.mivozo.app.videodownloader.base.entities.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "video_playlist")
data class DBVideoPlaylist(
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "thumb") val thumb: String? = null,
    @ColumnInfo(name = "url") val url: String? = null,
    @ColumnInfo(name = "type") val type: Int,
    @ColumnInfo(name = "created_at")  val created_at: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "updated_at") val updated_at: Long = System.currentTimeMillis()
) {
    /**
     * Declared outside the constructor, so the data class equals, hashCode and copy ignore it; the
     * value 0 lets Room assign a new key on insert.
     */
    @ColumnInfo(name = "_id")
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
}
