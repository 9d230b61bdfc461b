/*
 * Queues the listed videos and asks the media session to play one of them. In viewModelScope, the
 * playlist task first rewrites the queue on the IO dispatcher, then playFromMediaId is sent
 * through the transport controls.
 */
package com.mivozo.app.videodownloader.player.viewmodel

import android.support.v4.media.session.MediaControllerCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mivozo.app.videodownloader.base.repository.VideoPlaylistRepositoryImpl
import com.mivozo.app.videodownloader.base.repository.VideoPlaylistTask
import com.mivozo.app.videodownloader.domain.models.Video
import com.mivozo.app.videodownloader.domain.models.toDBVideo
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject

@HiltViewModel
class PlayerViewModel @Inject constructor(
    private val playlistRepository: VideoPlaylistRepositoryImpl,
    private val mediaControllerCompat: MediaControllerCompat
) : ViewModel() {

    /**
     * The listed videos replace the queue (append: are added after it), then the video with this
     * id plays, at resolution when one is given.
     */
    fun playVideoId(id: String, resolution: String?, videos: List<MultiItemEntity>, append: Boolean) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // Only Video items are kept, so other list entries are dropped; task type 1
                // appends and type 0 replaces.
                VideoPlaylistTask(
                    playlistRepository, videos.filterIsInstance<Video>().map { it.toDBVideo() }, if (append) 1 else 0
                ).run()
            }
            // Sent only after the task finishes, so the session's reload of the queue sees the new
            // rows; a null resolution sends no extras, and the session falls back to the saved
            // resolution or "360p".
            mediaControllerCompat.transportControls.playFromMediaId(
                id, resolution?.let { bundleOf(EXTRA_RESOLUTION to it) }
            )
        }
    }

    companion object {
        const val EXTRA_RESOLUTION = "resolution"
    }
}
