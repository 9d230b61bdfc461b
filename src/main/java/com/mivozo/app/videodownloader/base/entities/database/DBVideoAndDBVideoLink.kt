/*
 * Room result pairing a video with the video_links row that shares its _id, or null when there is
 * none.
 */
package com.mivozo.app.videodownloader.base.entities.database

import androidx.room.Embedded
import androidx.room.Relation

data class DBVideoAndDBVideoLink(
    @Embedded val video: DBVideo,
    @Relation(
        parentColumn = "_id",
        entityColumn = "_id"
    )
    val link: DBVideoLink?
)
