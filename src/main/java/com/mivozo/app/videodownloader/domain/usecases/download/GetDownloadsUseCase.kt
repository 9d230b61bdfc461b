/*
 * Joins download rows with their videos into one list stream, re-emitted whenever the DAO flow
 * emits.
 */
package com.mivozo.app.videodownloader.domain.usecases.download

import com.mivozo.app.videodownloader.base.repository.VideoDownloadRepositoryImpl
import com.mivozo.app.videodownloader.core.network.Result
import com.mivozo.app.videodownloader.core.network.Success
import com.mivozo.app.videodownloader.domain.models.VideoAndVideoDownload
import com.mivozo.app.videodownloader.domain.models.toVideo
import com.mivozo.app.videodownloader.domain.models.toVideoDownload
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import javax.inject.Inject

/** Every download with its video, again on each change of the tables. */
class GetDownloadsUseCase @Inject constructor(private val repository: VideoDownloadRepositoryImpl) {
    /**
     * This flow only emits Success. Rows whose video is null are dropped rather than failing the
     * whole list, so such a download does not appear in the result.
     */
    operator fun invoke(): Flow<Result<List<VideoAndVideoDownload>>> =
        repository.videoDownloadDao.getDownloads().map { rows ->
            Success(rows.mapNotNull { row ->
                row.video?.let { VideoAndVideoDownload(it.toVideo(), row.download.toVideoDownload()) }
            })
        }
}
