/*
 * Join table that places videos in playlists with a position. The composite key lets a video
 * appear at most once per playlist. Deleting a video or a playlist cascades and removes its rows
 * here.
 */
package com.mivozo.app.videodownloader.base.entities.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey

@Entity(
    tableName = "video_playlist_detail",
    primaryKeys = ["playlist_id", "video_id"],
    foreignKeys = [
        ForeignKey(
            entity = DBVideo::class,
            parentColumns = arrayOf("_id"),
            childColumns = arrayOf("video_id"),
            onDelete = ForeignKey.CASCADE
        ),
        ForeignKey(
            entity = DBVideoPlaylist::class,
            parentColumns = arrayOf("_id"),
            childColumns = arrayOf("playlist_id"),
            onDelete = ForeignKey.CASCADE
        )
    ]
)
data class DBVideoPlaylistDetail(
    @ColumnInfo(name = "playlist_id") val playlist_id: Long,
    @ColumnInfo(name = "video_id") val video_id: String,
    @ColumnInfo(name = "number_order") val number_order: Int,
    @ColumnInfo(name = "created_at") val created_at: Long = System.currentTimeMillis()
) {
    // Leaves created_at out, so two rows that differ only in time print the same.
    override fun toString(): String {
        return "[playlist_id: $playlist_id - video_id: $video_id - number_order: $number_order]"
    }
}
