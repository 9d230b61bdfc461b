/*
 * Exposes the media session's now-playing metadata as title, artist and download-button
 * visibility, all mapped from one LiveData of MusicServiceConnection. It also turns a video id
 * into a one-shot request to pick a resolution or to download. Both requests read the video from
 * the VideoDao on the IO dispatcher and publish the result back on the main thread. The connection
 * is released when the ViewModel is cleared.
 */
package com.mivozo.app.videodownloader.features.playing

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import com.mivozo.app.videodownloader.base.database.dao.VideoDao
import com.mivozo.app.videodownloader.core.event.Event
import com.mivozo.app.videodownloader.domain.models.Video
import com.mivozo.app.videodownloader.domain.models.toVideo
import com.mivozo.app.videodownloader.player.MusicServiceConnection
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject

/** The player sheet's state: what plays, and the resolution and download requests for it. */
@HiltViewModel
class PlayingViewModel @Inject constructor(
    mediaControllerCompat: MediaControllerCompat,
    private val videoDao: VideoDao
) : ViewModel() {
    val musicServiceConnection = MusicServiceConnection(mediaControllerCompat)
    /**
     * A null metadata object and a missing key both map to an empty string, so observers never
     * receive null.
     */
    val playingTitle: LiveData<String> = Transformations.map(musicServiceConnection.nowPlaying) {
        it?.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE).orEmpty()
    }
    val playingArtist: LiveData<String> = Transformations.map(musicServiceConnection.nowPlaying) {
        it?.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE).orEmpty()
    }

    /** The download button shows while a video is loaded. */
    val btnDownloadVisibleState: LiveData<Int> = Transformations.map(musicServiceConnection.nowPlaying) {
        // INVISIBLE rather than GONE keeps the button's space in the layout while nothing is
        // loaded.
        if (it == null) View.INVISIBLE else View.VISIBLE
    }
    var isNavBarEnable = false
    private val _pendingChooseResolution = MutableLiveData<Event<Video>>()
    val pendingChooseResolution: LiveData<Event<Video>> = _pendingChooseResolution
    private val _pendingDownload = MutableLiveData<Event<Video?>>()
    val pendingDownload: LiveData<Event<Video?>> = _pendingDownload

    fun chooseResolution(id: String) = withVideo(id) { _pendingChooseResolution.value = Event(it) }

    fun download(id: String) = withVideo(id) { _pendingDownload.value = Event(it) }

    private fun withVideo(id: String, block: (Video) -> Unit) {
        viewModelScope.launch {
            // If the DAO returns null for the id, block is not run and no event is published.
            withContext(Dispatchers.IO) { videoDao.getVideo(id) }?.let { block(it.toVideo()) }
        }
    }

    override fun onCleared() {
        // viewModelScope is cancelled at the same point, so a lookup still in flight publishes
        // nothing once the connection is released.
        musicServiceConnection.release()
    }
}
