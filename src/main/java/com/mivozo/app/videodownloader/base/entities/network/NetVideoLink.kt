package com.mivozo.app.videodownloader.base.entities.network

import java.io.Serializable

/**
 * The stream links of one video: an audio track and video(-only) streams per resolution. A link
 * with one playable url has it as video_144p and no audio.
 */
data class NetVideoLink(
    val id: String,
    val audio: String,
    val video_144p: String,
    val video_240p: String? = null,
    val video_360p: String? = null,
    val video_480p: String? = null,
    val video_720p: String? = null,
    val video_1080p: String? = null,
    val video_1440p: String? = null,
    val video_2160p: String? = null
) : Serializable
