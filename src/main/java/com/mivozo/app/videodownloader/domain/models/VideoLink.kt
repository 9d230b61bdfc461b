/*
 * Holds one video's stream URLs by resolution, with the 144p URL as the base that every lookup can
 * fall back to. Callers can list the resolutions that have URLs, fetch a download URL for a chosen
 * label, or get a playback URI from the resolution saved in AppPrefs. Playback selection steps
 * down one resolution at a time until it finds a non-blank URL. It then writes the resolution it
 * used back to the saved playing info.
 */
package com.mivozo.app.videodownloader.domain.models

import android.net.Uri
import com.mivozo.app.videodownloader.core.prefs.AppPrefs
import com.mivozo.app.videodownloader.core.prefs.PlayingVideoInfo
import com.mivozo.app.videodownloader.core.prefs.getPlayingVideoInfo
import com.mivozo.app.videodownloader.core.prefs.savePlayingVideoInfo
import java.io.Serializable

data class VideoLink(
    val id: String,
    val audio: String,
    val video_144p: String,
    val video_240p: String?,
    val video_360p: String?,
    val video_480p: String?,
    val video_720p: String?,
    val video_1080p: String?,
    val video_1440p: String?,
    val video_2160p: String?,
) : Serializable {
    /**
     * Labels that are not matched, "144p" among them, return video_144p. A matched label whose URL
     * is null returns an empty string and does not fall back, so "720p" with a null video_720p
     * gives "".
     */
    fun getDownloadUrlFromResolution(resolution: String): String {
        return when (resolution) {
            "240p" -> video_240p ?: ""
            "360p" -> video_360p ?: ""
            "480p" -> video_480p ?: ""
            "720p" -> video_720p ?: ""
            "1080p" -> video_1080p ?: ""
            else -> video_144p
        }
    }

    /**
     * Null and blank URLs are skipped, and only the six labels from 144p to 1080p are checked.
     */
    fun getVideoResolutionString(): List<String> {
        val resolution = mutableListOf<String>()
        if (video_144p.isNotBlank()) resolution += "144p"
        if (!video_240p.isNullOrBlank()) resolution += "240p"
        if (!video_360p.isNullOrBlank()) resolution += "360p"
        if (!video_480p.isNullOrBlank()) resolution += "480p"
        if (!video_720p.isNullOrBlank()) resolution += "720p"
        if (!video_1080p.isNullOrBlank()) resolution += "1080p"
        // Labels are added from lowest to highest and then reversed. With 144p, 360p and 720p set,
        // the result is ["720p", "360p", "144p"].
        resolution.reverse()
        return resolution
    }

    /**
     * Picks the URI for the saved resolution, falling back to the next lower available one.
     * If a fallback was used, the saved playing info is updated with the resolution actually chosen.
     */
    fun getVideoUri(prefs: AppPrefs): Uri {
        // When nothing is saved, playback starts from "360p".
        val currentRes = prefs.getPlayingVideoInfo()?.resolution ?: "360p"
        // Each branch tries the requested resolution and then every lower one. For example, a
        // saved "1080p" with only the 480p and 144p URLs set resolves to 480p. The 144p URL is the
        // last resort and is parsed without a blank check.
        val (uri, resolvedRes) = when (currentRes) {
            "1080p" -> {
                if (!video_1080p.isNullOrBlank()) Uri.parse(video_1080p) to currentRes
                else if (!video_720p.isNullOrBlank()) Uri.parse(video_720p) to "720p"
                else if (!video_480p.isNullOrBlank()) Uri.parse(video_480p) to "480p"
                else if (!video_360p.isNullOrBlank()) Uri.parse(video_360p) to "360p"
                else if (!video_240p.isNullOrBlank()) Uri.parse(video_240p) to "240p"
                else Uri.parse(video_144p) to "144p"
            }

            "720p" -> {
                if (!video_720p.isNullOrBlank()) Uri.parse(video_720p) to currentRes
                else if (!video_480p.isNullOrBlank()) Uri.parse(video_480p) to "480p"
                else if (!video_360p.isNullOrBlank()) Uri.parse(video_360p) to "360p"
                else if (!video_240p.isNullOrBlank()) Uri.parse(video_240p) to "240p"
                else Uri.parse(video_144p) to "144p"
            }

            "480p" -> {
                if (!video_480p.isNullOrBlank()) Uri.parse(video_480p) to currentRes
                else if (!video_360p.isNullOrBlank()) Uri.parse(video_360p) to "360p"
                else if (!video_240p.isNullOrBlank()) Uri.parse(video_240p) to "240p"
                else Uri.parse(video_144p) to "144p"
            }

            "360p" -> {
                if (!video_360p.isNullOrBlank()) Uri.parse(video_360p) to currentRes
                else if (!video_240p.isNullOrBlank()) Uri.parse(video_240p) to "240p"
                else Uri.parse(video_144p) to "144p"
            }

            "240p" -> {
                if (!video_240p.isNullOrBlank()) Uri.parse(video_240p) to currentRes
                else Uri.parse(video_144p) to "144p"
            }

            else -> Uri.parse(video_144p) to "144p"
        }
        // Saved info is rewritten only when it exists and the resolution changed, keeping its id
        // and status. So the default "360p" path never writes anything.
        if (prefs.getPlayingVideoInfo() != null && resolvedRes != currentRes) {
            val playingVideoInfo = prefs.getPlayingVideoInfo()!!
            prefs.savePlayingVideoInfo(
                PlayingVideoInfo(playingVideoInfo.id, resolvedRes, playingVideoInfo.status)
            )
        }
        return uri
    }

    fun isInvalid(): Boolean {
        // Only the 144p URL is required, so the other resolutions may all be null.
        return video_144p.isEmpty()
    }
}
