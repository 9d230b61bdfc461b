package com.mivozo.app.videodownloader.base.entities.network

/**
 * A search result from either VideoApi. desc is the uploader line (Pixabay's user, the tube
 * uploader's url), duration in milliseconds.
 */
data class NetVideo(
    val id: String,
    val title: String,
    val desc: String,
    val author: String,
    val thumb: String,
    val url: String,
    val duration: Long
)
