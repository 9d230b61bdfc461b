package com.mivozo.app.videodownloader.base.entities.network

/**
 * One Pixabay hit as Gson reads it; url and thumb are filled in afterwards.
 */
data class PixabayVideo(
    val id: Long = 0,
    val tags: String = "",
    val user: String = "",
    val duration: Long = 0,
    val picture_id: String = ""
) {
    var url: String = ""
    var thumb: String = ""
}
