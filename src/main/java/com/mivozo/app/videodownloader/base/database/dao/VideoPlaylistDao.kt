/*
 * Keeps the ordered video lists of playlists in video_playlist_detail, finds the queue's playlist
 * id, and reads a playlist back either as detail rows or as joined videos rows, both in
 * number_order.
 */
package com.mivozo.app.videodownloader.base.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mivozo.app.videodownloader.base.database.AppDatabase
import com.mivozo.app.videodownloader.base.entities.database.DBVideo
import com.mivozo.app.videodownloader.base.entities.database.DBVideoPlaylistDetail

@Dao
interface VideoPlaylistDao {
    /** The queue row is written when the database is created (see DatabaseModule). */
    @Query("SELECT _id FROM video_playlist WHERE type = ${AppDatabase.PLAYLIST_TYPE_QUEUE} LIMIT 1")
    fun getQueueId(): Long

    /**
     * Deletes only the detail rows; the playlist row stays, so the queue id stays valid.
     */
    @Query("DELETE FROM video_playlist_detail WHERE playlist_id = :playlistId")
    fun clear(playlistId: Long)

    /**
     * A detail row whose key is already present is overwritten instead of failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPlaylistDetails(details: List<DBVideoPlaylistDetail>)

    @Query("SELECT * FROM video_playlist_detail WHERE playlist_id = :playlistId ORDER BY number_order")
    fun getPlaylistDetails(playlistId: Long): List<DBVideoPlaylistDetail>

    /**
     * null when that video is not in the playlist.
     */
    @Query("SELECT * FROM video_playlist_detail WHERE playlist_id = :playlistId AND video_id = :videoId")
    fun exist(playlistId: Long, videoId: String): DBVideoPlaylistDetail?

    @Query(
        "SELECT videos.* FROM videos INNER JOIN video_playlist_detail ON videos._id = video_playlist_detail.video_id " +
            "WHERE playlist_id = :playlistId ORDER BY number_order"
    )
    /**
     * The inner join drops detail rows that have no matching videos row.
     */
    fun getPlaylistVideos(playlistId: Long): List<DBVideo>
}
