/*
 * Search use cases over whichever VideoApi the config selects, for the first page and for later
 * pages, each returned as a one-shot Result flow. The active source is chosen again on every call.
 * A config change between a search and searchMore therefore sends searchMore to the other source,
 * which has none of the first source's paging state.
 */
package com.mivozo.app.videodownloader.domain.usecases.videos

import com.mivozo.app.videodownloader.base.network.VideoApi
import com.mivozo.app.videodownloader.base.repository.VideoRepositoryImpl
import com.mivozo.app.videodownloader.core.network.Failure
import com.mivozo.app.videodownloader.core.network.Result
import com.mivozo.app.videodownloader.core.network.Success
import com.mivozo.app.videodownloader.domain.models.Video
import com.mivozo.app.videodownloader.domain.models.toVideo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import javax.inject.Inject

/** The source that ConfigHelper.isActive() picks: the tube source, else Pixabay. */
private val VideoRepositoryImpl.activeApi: VideoApi
    get() = if (configHelper.isActive()) tubeApi else pixabayApi

/**
 * Shared wrapper: runs block on IO and emits exactly one item, either Success with its list or
 * Failure with whatever block threw.
 */
private fun search(block: suspend () -> List<Video>): Flow<Result<List<Video>>> =
    flow<Result<List<Video>>> { emit(Success(block())) }
        .catch { emit(Failure(it)) }
        .flowOn(Dispatchers.IO)

/** A new query: the first page. */
class SearchVideosUseCase @Inject constructor(private val repository: VideoRepositoryImpl) {
    operator fun invoke(query: String) = search {
        repository.activeApi.search(VideoApi.SearchParameter(query)).map { it.toVideo() }
    }
}

/** The next page of the last query. */
class SearchMoreVideosUseCase @Inject constructor(private val repository: VideoRepositoryImpl) {
    /**
     * No query is passed here. searchMore relies on the paging state the active source kept from
     * its last search.
     */
    operator fun invoke() = search {
        repository.activeApi.searchMore().map { it.toVideo() }
    }
}
