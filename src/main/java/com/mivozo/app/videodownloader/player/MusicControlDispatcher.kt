/*
 * Replaces ExoPlayer's next and previous actions so a skip goes through the media session instead
 * of seeking the player. The neighbouring window index is mapped to a media id from the queue and
 * started with transportControls.playFromMediaId. Each attempt on a non-empty timeline outside an
 * ad logs an analytics event. DefaultControlDispatcher(0L, 0L) sets the rewind and fast-forward
 * increments to zero.
 */
package com.mivozo.app.videodownloader.player

import android.os.Bundle
import android.support.v4.media.session.MediaControllerCompat
import com.blankj.utilcode.util.LogUtils
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultControlDispatcher
import com.google.android.exoplayer2.Player
import com.mivozo.app.videodownloader.core.firebase.AnalyticHelper
import com.mivozo.app.videodownloader.player.base.BaseQueue

class MusicControlDispatcher(
    private val mediaControllerCompat: MediaControllerCompat,
    private val queue: BaseQueue
) : DefaultControlDispatcher(0L, 0L) {
    override fun dispatchNext(player: Player): Boolean {
        val timeline = player.currentTimeline
        // Skips are ignored entirely, with no event logged, while the timeline is empty or an ad
        // is playing.
        if (!timeline.isEmpty && !player.isPlayingAd) {
            val windowIndex = player.nextWindowIndex
            if (windowIndex != C.INDEX_UNSET) {
                // A next index beyond the queue's size plays nothing. For example, with 3 queued
                // items and nextWindowIndex 3, the call is skipped but the event is still logged.
                if (windowIndex < queue.size()) {
                    LogUtils.d("Next index: $windowIndex")
                    mediaControllerCompat.transportControls.playFromMediaId(
                        queue.getMediaId(windowIndex),
                        Bundle.EMPTY
                    )
                }
            }
            val params = Bundle()
            params.putString("source", "music_control_dispatcher")
            params.putString("dispatch", "next")
            AnalyticHelper.logEvent("play_video_source_dispatch_next", params)
        }
        // True is returned whether or not anything was played, so the caller treats the action as
        // handled.
        return true
    }

    override fun dispatchPrevious(player: Player): Boolean {
        val timeline = player.currentTimeline
        if (!timeline.isEmpty && !player.isPlayingAd) {
            val windowIndex = player.previousWindowIndex
            if (windowIndex != C.INDEX_UNSET) {
                LogUtils.d("Prev index: $windowIndex")
                mediaControllerCompat.transportControls.playFromMediaId(
                    queue.getMediaId(windowIndex),
                    Bundle.EMPTY
                )
            }
            val params = Bundle()
            params.putString("source", "music_control_dispatcher")
            params.putString("dispatch", "prev")
            AnalyticHelper.logEvent("play_video_source_dispatch_prev", params)
        }
        // As with next, true is returned even when there was no previous window to play.
        return true
    }
}
