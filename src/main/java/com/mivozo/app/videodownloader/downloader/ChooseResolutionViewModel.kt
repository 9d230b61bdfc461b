/*
 * Holds the state for choosing a resolution by running two use cases in viewModelScope and
 * publishing their results through LiveData. getLink sends each link result to _link or _error.
 * getDownload wraps each successful download check in an Event for _download. Values go out with
 * postValue, so observers get them on the main thread and may see only the latest of several rapid
 * posts.
 */
package com.mivozo.app.videodownloader.downloader

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mivozo.app.videodownloader.core.event.Event
import com.mivozo.app.videodownloader.core.network.Failure
import com.mivozo.app.videodownloader.core.network.Success
import com.mivozo.app.videodownloader.domain.models.Video
import com.mivozo.app.videodownloader.domain.models.VideoDownload
import com.mivozo.app.videodownloader.domain.models.VideoLink
import com.mivozo.app.videodownloader.domain.usecases.download.CheckDownloadUseCase
import com.mivozo.app.videodownloader.domain.usecases.videos.GetVideoLinkUseCase
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class ChooseResolutionViewModel(
    private val getVideoLinkUseCase: GetVideoLinkUseCase,
    private val checkDownloadUseCase: CheckDownloadUseCase
) :  ViewModel() {
    /**
     * These LiveData fields are public and mutable, and none has an initial value, so observers
     * receive nothing until a use case emits.
     */
    val _link = MutableLiveData<VideoLink>()
    val _download = MutableLiveData<Event<VideoDownload>>()
    val _error = MutableLiveData<Throwable>()

    fun getLink(video: Video, resolution: String) {
        viewModelScope.launch {
            // Collection runs in viewModelScope, so it stops when the ViewModel is cleared. A
            // Success updates _link and a Failure _error.
            getVideoLinkUseCase(
                GetVideoLinkUseCase.Params(video.id, video.url, resolution)
            ).collect { result ->
                if (result is Success) {
                    result.successData.let {
                        _link.postValue(it)
                    }
                }
                if (result is Failure) {
                    result.exceptionWrapper.let {
                        _error.postValue(it)
                    }
                }
            }
        }
    }

    fun getDownload(id: String) {
        viewModelScope.launch {
            // Only Success results are posted; any other result from the check is dropped, so a
            // failed check reaches neither _download nor _error.
            checkDownloadUseCase(CheckDownloadUseCase.Params(id)).collect {
                if (it is Success<VideoDownload>) {
                    _download.postValue(Event(it.successData))
                }
            }
        }
    }
}
