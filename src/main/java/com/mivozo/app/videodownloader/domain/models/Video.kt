package com.mivozo.app.videodownloader.domain.models

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mivozo.app.videodownloader.base.entities.database.DBVideo
import com.mivozo.app.videodownloader.base.entities.network.NetVideo
import com.mivozo.app.videodownloader.core.ext.isHttp
import java.io.Serializable

/** A video as the screens list, play and download it. duration is in milliseconds. */
data class Video(
    val id: String,
    val title: String,
    val artist: String,
    val artist_url: String,
    val thumb: String,
    val url: String,
    val duration: Long
) : MultiItemEntity, Serializable {
    override val itemType: Int
        get() = ITEM_TYPE

    companion object {
        const val ITEM_TYPE = 1
    }
}

/** Pixabay names its user in desc and leaves author empty; the tube source gives both. */
fun NetVideo.toVideo() = Video(
    id, title, author.ifBlank { desc }, if (desc.isHttp()) desc else "", thumb, url, duration
)

fun DBVideo.toVideo() = Video(id, title, artist, artist_url, thumb, url, duration)

fun Video.toDBVideo() = DBVideo(id, title, artist, artist_url, thumb, url, duration)
