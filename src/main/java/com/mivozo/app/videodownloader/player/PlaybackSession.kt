/*
 * Media session callback that turns play requests into ExoPlayer playback. onPlayFromMediaId
 * reloads the queue, finds the video, fetches its stream link, publishes metadata and hands the
 * streams to VideoPlayer. A player listener maps ExoPlayer states to session playback states
 * through publishState and copies them into the saved playing-video record. Failures stop the
 * player and publish an error state. Work runs in a main-thread scope, and only the latest play
 * request is kept.
 */
package com.mivozo.app.videodownloader.player

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.app.PendingIntent
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.google.android.exoplayer2.Player
import com.mivozo.app.videodownloader.core.imageloader.GlobalImageLoader
import com.mivozo.app.videodownloader.core.network.Success
import com.mivozo.app.videodownloader.core.prefs.AppPrefs
import com.mivozo.app.videodownloader.core.prefs.PlayingVideoInfo
import com.mivozo.app.videodownloader.core.prefs.getPlayingVideoInfo
import com.mivozo.app.videodownloader.core.prefs.savePlayingVideoInfo
import com.mivozo.app.videodownloader.domain.usecases.videos.GetVideoLinkUseCase
import com.mivozo.app.videodownloader.main.MainActivity
import com.mivozo.app.videodownloader.player.video.VideoPlayer
import com.mivozo.app.videodownloader.player.video.VideoQueue
import com.mivozo.app.videodownloader.player.viewmodel.PlayerViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The media session's player: plays a media id from the queue with its stream link, and publishes
 * the playback state and the playing video's metadata; the now-playing notification shows while
 * a video is loaded.
 */
class PlaybackSession(
    context: Context,
    private val session: MediaSessionCompat,
    controller: MediaControllerCompat,
    private val videoPlayer: VideoPlayer,
    private val queue: VideoQueue,
    private val getVideoLinkUseCase: GetVideoLinkUseCase,
    private val appPrefs: AppPrefs,
    imageLoader: GlobalImageLoader
) : MediaSessionCompat.Callback() {
    /**
     * SupervisorJob keeps one failed play coroutine from cancelling the scope, so later requests
     * can still launch; the Main dispatcher lets them touch the player and the session.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var playJob: Job? = null
    private val notification =
        NotificationMusicManager(context, session.sessionToken, controller, queue, scope, imageLoader)

    init {
        // Controllers can open MainActivity through the session's activity intent; recent Android
        // versions require a mutability flag such as FLAG_IMMUTABLE on a PendingIntent.
        session.setSessionActivity(
            PendingIntent.getActivity(context, 1, Intent(context, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE)
        )
        // Routes transport controls to this object; the session has to be active to receive them.
        session.setCallback(this)
        session.isActive = true
        // Both state changes and play/pause toggles republish, since the session state depends on
        // both values.
        videoPlayer.exoPlayer.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) = publishState()
            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) = publishState()
        })
    }

    /** Plays the queued video with this id, at the resolution in extras, else the saved one. */
    override fun onPlayFromMediaId(mediaId: String, extras: Bundle?) {
        // Resolution order is extras, then the saved record, then "360p"; for example, with no
        // extras and a saved "720p", "720p" is used.
        val resolution = extras?.getString(PlayerViewModel.EXTRA_RESOLUTION)
            ?: appPrefs.getPlayingVideoInfo()?.resolution ?: "360p"
        // Saved before loading, so the record already names the new video while it connects;
        // publishState later updates only its status.
        appPrefs.savePlayingVideoInfo(PlayingVideoInfo(mediaId, resolution, PlaybackStateCompat.STATE_CONNECTING))
        // Cancelling the earlier job stops it at its next suspension (the IO load or the link
        // fetch), so an older request can't start playing after a newer one.
        playJob?.cancel()
        playJob = scope.launch {
            // The queue is read again first, so rows just written by PlayerViewModel's playlist
            // task are found; an id that isn't in the queue gives -1 and an error.
            withContext(Dispatchers.IO) { queue.load() }
            val index = queue.videos.indexOfFirst { it.id == mediaId }
            if (index == -1) return@launch error("Not in the queue")
            val video = queue.videos[index]
            // Only the first emission of the link flow is used; a Failure or any other non-Success
            // result leaves link null and ends in the no-stream error.
            val result = getVideoLinkUseCase(GetVideoLinkUseCase.Params(video.id, video.url, resolution)).first()
            val link = (result as? Success)?.successData
            if (link == null || link.isInvalid()) return@launch error("No stream for this video")
            val uri = link.getVideoUri(appPrefs)
            // Metadata goes out before playback starts, so controllers of this session receive the
            // new video through onMetadataChanged while the stream buffers.
            session.setMetadata(
                MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, video.id)
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, uri.toString())
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, video.title)
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, video.artist)
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, video.thumb)
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, video.duration)
                    .build()
            )
            // A blank audio link means the video stream carries its own sound and plays alone;
            // otherwise both streams are merged for the window at index.
            videoPlayer.play(queue.size(), index, video.id, uri, link.audio.takeIf { it.isNotBlank() }?.let(Uri::parse))
            notification.showNotificationForPlayer(videoPlayer.exoPlayer)
        }
    }

    override fun onPlay() {
        videoPlayer.exoPlayer.play()
    }

    override fun onPause() {
        videoPlayer.exoPlayer.pause()
    }

    private fun error(message: String) {
        // Stopping first leaves no old stream playing under the error state; position and speed
        // are reported as zero.
        videoPlayer.exoPlayer.stop()
        session.setPlaybackState(
            PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_ERROR, 0L, 0f)
                .setErrorMessage(PlaybackStateCompat.ERROR_CODE_NOT_SUPPORTED, message).build()
        )
    }

    private fun publishState() {
        val player = videoPlayer.exoPlayer
        val state = when (player.playbackState) {
            Player.STATE_BUFFERING -> PlaybackStateCompat.STATE_BUFFERING
            // READY maps to PLAYING or PAUSED according to playWhenReady; ENDED becomes STOPPED,
            // and IDLE falls to NONE.
            Player.STATE_READY -> if (player.playWhenReady) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
            Player.STATE_ENDED -> PlaybackStateCompat.STATE_STOPPED
            else -> PlaybackStateCompat.STATE_NONE
        }
        // Only play/pause and play-from-media-id are advertised to controllers.
        session.setPlaybackState(
            PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID)
                .setState(state, player.currentPosition, 1f)
                .build()
        )
        // The status is copied into an existing record only; with nothing saved, nothing is
        // written.
        appPrefs.getPlayingVideoInfo()?.let { appPrefs.savePlayingVideoInfo(it.copy(status = state)) }
    }
}
