/*
 * Fetches a video's stream links on the IO dispatcher and wraps them in a Result.
 */
package com.mivozo.app.videodownloader.domain.usecases.videos

import com.mivozo.app.videodownloader.base.repository.VideoRepositoryImpl
import com.mivozo.app.videodownloader.core.network.Failure
import com.mivozo.app.videodownloader.core.network.Result
import com.mivozo.app.videodownloader.core.network.Success
import com.mivozo.app.videodownloader.domain.models.VideoLink
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import javax.inject.Inject

/** The stream link of a video; an empty link (isInvalid) when no source gave one. */
class GetVideoLinkUseCase @Inject constructor(private val repository: VideoRepositoryImpl) {
    /**
     * id and url identify the video for the source, and resolution is passed to getStreamUrl as it
     * is.
     */
    data class Params(val id: String, val url: String, val resolution: String)

    /**
     * The flow is cold, so each collection calls the repository again. catch turns any exception
     * from getStreamUrl or from the mapping into a single Failure emission.
     */
    operator fun invoke(params: Params): Flow<Result<VideoLink>> = flow<Result<VideoLink>> {
        val link = repository.getStreamUrl(params.id, params.url, params.resolution)
        /**
         * Copies the repository's link into the domain VideoLink field by field: the audio link
         * first, then the resolutions from 144p to 2160p.
         */
        emit(
            Success(
                VideoLink(
                    link.id, link.audio, link.video_144p, link.video_240p, link.video_360p,
                    link.video_480p, link.video_720p, link.video_1080p, link.video_1440p, link.video_2160p
                )
            )
        )
    }.catch { emit(Failure(it)) }.flowOn(Dispatchers.IO)
}
