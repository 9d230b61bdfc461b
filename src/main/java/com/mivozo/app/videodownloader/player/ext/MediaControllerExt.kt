/*
 * Reports whether the controller's current playback state is buffering or playing; a null state
 * counts as neither.
 */
package com.mivozo.app.videodownloader.player.ext

import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat

fun MediaControllerCompat.isBufferingOrPlaying(): Boolean =
    playbackState?.state == PlaybackStateCompat.STATE_BUFFERING ||
        playbackState?.state == PlaybackStateCompat.STATE_PLAYING
