package com.mivozo.app.videodownloader.base.entities.network

/**
 * A search result from either VideoApi. tilte is the title, desc the uploader line (Pixabay's user,
 * the tube uploader's url), duration in milliseconds.
 */
data class NetVideo(
    val id: String,
    val tilte: String,
    val desc: String,
    val author: String,
    val thumb: String,
    val url: String,
    val duration: Long
)
