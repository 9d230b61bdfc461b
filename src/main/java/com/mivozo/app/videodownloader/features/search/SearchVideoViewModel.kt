/*
 * Runs video searches for the results list. A new query cancels the previous search and collects
 * the use case's results into videos, loading and errorReason. loadMore appends further pages and
 * reports Complete, End or Fail as one-shot events. The last accepted query is kept, so repeated
 * calls with it are ignored.
 */
package com.mivozo.app.videodownloader.features.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.mivozo.app.videodownloader.core.event.Event
import com.mivozo.app.videodownloader.core.network.Failure
import com.mivozo.app.videodownloader.core.network.Success
import com.mivozo.app.videodownloader.domain.usecases.videos.SearchMoreVideosUseCase
import com.mivozo.app.videodownloader.domain.usecases.videos.SearchVideosUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltViewModel
class SearchVideoViewModel @Inject constructor(
    private val searchVideosUseCase: SearchVideosUseCase,
    private val searchMoreVideosUseCase: SearchMoreVideosUseCase
) : ViewModel() {
    private val _videos = MutableLiveData<List<MultiItemEntity>>()
    val videos: LiveData<List<MultiItemEntity>> = _videos
    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading
    private val _loadMoreState = MutableLiveData<Event<LoadMoreStatus>>()
    val loadMoreState: LiveData<Event<LoadMoreStatus>> = _loadMoreState
    private val _errorReason = MutableLiveData<String>()
    val errorReason: LiveData<String> = _errorReason

    /**
     * Starts empty. Because blank input is rejected before the comparison, an empty value here
     * never matches an incoming query.
     */
    private var query = ""
    private var searchJob: Job? = null

    /**
     * A new, non-blank query searches from its first page; the same query again keeps its results,
     * unless it failed.
     */
    fun updateQueryAndDownloadInfo(query: String) {
        // For example, searching cats twice runs one search, while searching cats, then dogs, then
        // cats runs three.
        if (query.isBlank() || query == this.query) return
        this.query = query
        // Cancelling stops the older collection, so its results cannot overwrite those of the
        // newer query.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            _loading.value = true
            // Every emitted result is handled in turn, and each Success replaces the whole list.
            searchVideosUseCase(query).collect { result ->
                when (result) {
                    is Success -> {
                        _videos.value = result.successData
                        _loading.value = false
                    }
                    is Failure -> {
                        // A failed query is forgotten, so searching it again runs again.
                        this@SearchVideoViewModel.query = ""
                        _errorReason.value = result.exceptionWrapper.message ?: ""
                    }
                }
            }
        }
    }

    /** The next page is added after the listed videos; an empty page ends loading more. */
    fun loadMore() {
        // Not tied to searchJob, so a page load keeps running when a new query starts.
        viewModelScope.launch {
            searchMoreVideosUseCase().collect { result ->
                when (result) {
                    is Success -> if (result.successData.isEmpty()) {
                        _loadMoreState.value = Event(LoadMoreStatus.End)
                    } else {
                        // With 20 listed videos and a page of 10, the list becomes 30; if nothing
                        // is listed yet, the page alone becomes the list.
                        _videos.value = _videos.value.orEmpty() + result.successData
                        _loadMoreState.value = Event(LoadMoreStatus.Complete)
                    }
                    is Failure -> _loadMoreState.value = Event(LoadMoreStatus.Fail)
                }
            }
        }
    }
}
