/*
 * Turns the download row for one video id into a stream of Result values, read straight from the
 * DAO that VideoDownloader writes.
 */
package com.mivozo.app.videodownloader.domain.usecases.download

import com.mivozo.app.videodownloader.base.repository.VideoDownloadRepositoryImpl
import com.mivozo.app.videodownloader.core.network.Failure
import com.mivozo.app.videodownloader.core.network.Result
import com.mivozo.app.videodownloader.core.network.Success
import com.mivozo.app.videodownloader.domain.models.VideoDownload
import com.mivozo.app.videodownloader.domain.models.toVideoDownload
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import javax.inject.Inject

/** The video's download as it changes; Failure while it has none. */
class CheckDownloadUseCase @Inject constructor(private val repository: VideoDownloadRepositoryImpl) {
    /**
     * Id of the video whose download row is watched.
     */
    data class Params(val id: String)

    /**
     * Each emission of the DAO flow maps to one Result. A row that appears later switches the
     * stream from Failure to Success, and a row deleted later switches it back to a Failure
     * carrying the id.
     */
    operator fun invoke(params: Params): Flow<Result<VideoDownload>> =
        repository.videoDownloadDao.getDownloadById(params.id).map { download ->
            download?.let { Success(it.toVideoDownload()) } ?: Failure(NoSuchElementException(params.id))
        }
}
