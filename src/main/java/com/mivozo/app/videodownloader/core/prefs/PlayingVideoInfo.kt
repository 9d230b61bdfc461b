package com.mivozo.app.videodownloader.core.prefs

/**
 * The video the player holds: its id, the resolution it plays at and its playback state.
 */
data class PlayingVideoInfo(val id: String, val resolution: String, val status: Int)

private const val KEY_ID = "playing_video_id"
private const val KEY_RESOLUTION = "playing_video_resolution"
private const val KEY_STATUS = "playing_video_status"

/** null until a playing video has been saved. */
fun AppPrefs.getPlayingVideoInfo(): PlayingVideoInfo? {
    if (!contains(KEY_ID)) return null
    return PlayingVideoInfo(
        get(KEY_ID, String::class.java),
        get(KEY_RESOLUTION, String::class.java),
        get(KEY_STATUS, Int::class.java)
    )
}

@get:JvmName("playingVideoInfo")
val AppPrefs.playingVideoInfo: PlayingVideoInfo?
    get() = getPlayingVideoInfo()

fun AppPrefs.savePlayingVideoInfo(info: PlayingVideoInfo) {
    put(KEY_ID, info.id)
    put(KEY_RESOLUTION, info.resolution)
    put(KEY_STATUS, info.status)
}
