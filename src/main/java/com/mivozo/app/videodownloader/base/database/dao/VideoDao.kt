package com.mivozo.app.videodownloader.base.database.dao

import android.database.Cursor
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mivozo.app.videodownloader.base.entities.database.DBVideo

@Dao
interface VideoDao {
    /** A video already stored keeps its row: replacing it would drop it from every playlist. */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(videos: List<DBVideo>)

    /** The whole table, columns in declaration order, for the content provider. */
    @Query("SELECT * FROM videos")
    fun getCursor(): Cursor

    @Query("SELECT * FROM videos WHERE _id = :id")
    fun getVideo(id: String): DBVideo?
}
