package com.mivozo.app.videodownloader.player.video

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.SilenceMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

/**
 * The app's ExoPlayer. Its playlist has one window per queue item, so the controls can step
 * through the queue; only the playing window holds the video's streams.
 */
class VideoPlayer(context: Context) {
    val exoPlayer: SimpleExoPlayer = SimpleExoPlayer.Builder(context).build().apply {
        pauseAtEndOfMediaItems = true
    }
    private val sourceFactory = ProgressiveMediaSource.Factory(DefaultDataSourceFactory(context))

    /** Plays window index of count: the video stream, with the audio stream when it is separate. */
    fun play(count: Int, index: Int, mediaId: String, video: Uri, audio: Uri?) {
        val sources = List(count) { i ->
            if (i == index) stream(mediaId, video, audio) else SilenceMediaSource(1_000_000L)
        }
        exoPlayer.setMediaSources(sources, index, 0L)
        exoPlayer.prepare()
        exoPlayer.playWhenReady = true
    }

    private fun stream(mediaId: String, video: Uri, audio: Uri?): MediaSource {
        val videoSource = sourceFactory.createMediaSource(MediaItem.Builder().setMediaId(mediaId).setUri(video).build())
        return if (audio == null) videoSource
        else MergingMediaSource(videoSource, sourceFactory.createMediaSource(MediaItem.fromUri(audio)))
    }
}
