/*
 * One video_links row per _id, holding stream strings for audio and for each resolution from 144p
 * to 2160p.
 */
package com.mivozo.app.videodownloader.base.entities.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "video_links")
data class DBVideoLink(
    @PrimaryKey @ColumnInfo(name = "_id") val id: String,
    @ColumnInfo(name = "audio") val audio: String,
    @ColumnInfo(name = "video_144p") val video_144p: String,
    @ColumnInfo(name = "video_240p") val video_240p: String?,
    @ColumnInfo(name = "video_360p") val video_360p: String?,
    @ColumnInfo(name = "video_480p") val video_480p: String?,
    @ColumnInfo(name = "video_720p") val video_720p: String?,
    @ColumnInfo(name = "video_1080p") val video_1080p: String?,
    @ColumnInfo(name = "video_1440p") val video_1440p: String?,
    @ColumnInfo(name = "video_2160p") val video_2160p: String?
)
