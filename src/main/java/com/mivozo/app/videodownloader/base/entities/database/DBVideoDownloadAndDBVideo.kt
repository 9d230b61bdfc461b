package com.mivozo.app.videodownloader.base.entities.database

import androidx.room.Embedded
import androidx.room.Relation

/**
 * video is the videos row sharing this download's _id, or null when none exists.
 */
data class DBVideoDownloadAndDBVideo(
    @Embedded val download: DBVideoDownload,
    @Relation(
        parentColumn = "_id",
        entityColumn = "_id"
    )
    val video: DBVideo?
)
