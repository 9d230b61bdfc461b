package com.mivozo.app.videodownloader.player.base

/** The play queue as the player's controls see it: media ids by position. */
interface BaseQueue {
    fun size(): Int

    fun getMediaId(index: Int): String
}
