/*
 * Mirrors a media controller into LiveData. Both values start from the controller's current state,
 * and the registered callback updates them until release unregisters it; after that they keep
 * their last values.
 */
package com.mivozo.app.videodownloader.player

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.MutableLiveData

/** The media session as the screens follow it: its playback state, what plays, and its controls. */
class MusicServiceConnection(private val controller: MediaControllerCompat) {
    val currentPlaybackState = MutableLiveData<PlaybackStateCompat?>(controller.playbackState)
    val nowPlaying = MutableLiveData<MediaMetadataCompat?>(controller.metadata)
    val transportControls: MediaControllerCompat.TransportControls
        get() = controller.transportControls

    private val callback = object : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            currentPlaybackState.value = state
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            nowPlaying.value = metadata
        }
    }

    /**
     * The controller posts callbacks on the registering thread, and LiveData.value must be set on
     * the main thread, so this must be built on the main thread.
     */
    init {
        controller.registerCallback(callback)
    }

    fun release() = controller.unregisterCallback(callback)
}
