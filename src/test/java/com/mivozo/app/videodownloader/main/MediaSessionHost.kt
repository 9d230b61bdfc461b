/*
 * Fakes the media session service for Robolectric. HostMediaSession keeps the session callback in
 * a shared static field. HostTransportControls posts each transport command to that callback on
 * the main looper. setMetadata pushes metadata to each HostMediaController built since the last
 * reset. This state lives in companion objects, so the @Resetter functions clear it between tests.
 */
package com.mivozo.app.videodownloader.main

import android.content.Context
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter
import org.robolectric.shadows.ShadowMediaController
import org.robolectric.shadows.ShadowMediaSession

/*
 * The host's part that Robolectric leaves out: Android's media session service hands a
 * controller's transport controls to the session's callback, and the session's metadata to its
 * controllers. Registered for every test in robolectric.properties.
 */

@Implements(MediaSession::class)
class HostMediaSession : ShadowMediaSession() {
    @Implementation
    fun setCallback(callback: MediaSession.Callback?, handler: Handler?) {
        // The handler is ignored, because commands reach the callback through the main looper in
        // HostTransportControls.send. A later session's callback replaces this one.
        sessionCallback = callback
    }

    @Implementation
    fun setMetadata(metadata: MediaMetadata?) {
        // Controllers are not matched to the session's token, so any session's metadata reaches
        // every registered controller.
        HostMediaController.controllers.forEach {
            it.setMetadata(metadata)
            it.executeOnMetadataChanged(metadata)
        }
    }

    companion object {
        var sessionCallback: MediaSession.Callback? = null

        @Resetter
        @JvmStatic
        fun resetHost() {
            sessionCallback = null
        }
    }
}

@Implements(MediaController::class)
class HostMediaController : ShadowMediaController() {
    override fun __constructor__(context: Context, token: MediaSession.Token) {
        super.__constructor__(context, token)
        controllers += this
    }

    companion object {
        val controllers = mutableListOf<HostMediaController>()

        @Resetter
        @JvmStatic
        fun resetHost() = controllers.clear()
    }
}

@Implements(MediaController.TransportControls::class)
class HostTransportControls {
    private fun send(command: (MediaSession.Callback) -> Unit) {
        // Because the command is posted, it runs only once the main looper is idled. If no
        // callback is set, the command is dropped.
        Handler(Looper.getMainLooper()).post { HostMediaSession.sessionCallback?.let(command) }
    }

    @Implementation
    fun playFromMediaId(mediaId: String, extras: Bundle?) = send { it.onPlayFromMediaId(mediaId, extras) }

    @Implementation
    fun play() = send { it.onPlay() }

    @Implementation
    fun pause() = send { it.onPause() }
}
