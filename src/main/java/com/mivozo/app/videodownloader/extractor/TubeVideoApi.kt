/*
 * VideoApi backed by the NewPipe extractor through its VideoExtractor base, which provides
 * processSearch, processExtractDetail and the paging state currentQuery and nextPage. search
 * starts a query and searchMore continues it from the stored page. Stream extraction turns a null
 * result into an IOException, so callers see a failure rather than an empty link.
 */
package com.mivozo.app.videodownloader.extractor

import com.mivozo.app.videodownloader.base.entities.network.NetVideo
import com.mivozo.app.videodownloader.base.entities.network.NetVideoLink
import com.mivozo.app.videodownloader.base.network.VideoApi
import org.schabi.newpipe.extractor.NewPipe
import org.schabi.newpipe.extractor.search.SearchInfo
import org.schabi.newpipe.extractor.stream.StreamInfoItem
import org.schabi.newpipe.extractor.stream.StreamType
import java.io.IOException

/**
 * The tube source: search, its next pages and stream links through the NewPipe extractor.
 */
class TubeVideoApi : VideoExtractor(), VideoApi {

    override fun init() {
    }

    /**
     * This source returns no trending list.
     */
    override suspend fun getTrending(): List<NetVideo> {
        return listOf()
    }

    override suspend fun search(parameter: VideoApi.SearchParameter): List<NetVideo> {
        return processSearch(parameter.query)
    }

    /** Empty once the last page has been read. */
    override suspend fun searchMore(): List<NetVideo> {
        val page = nextPage ?: return listOf()
        val service = NewPipe.getService(0)
        val items = SearchInfo.getMoreItems(
            service, service.searchQHFactory.fromQuery(currentQuery, listOf("videos"), ""), page
        )
        // Stores the following page, or null when there is none, and a null page ends paging.
        nextPage = items.nextPage
        // Only stream items are kept, and live video and audio streams are dropped. A page can
        // therefore yield fewer videos than it held, or none at all, while paging continues.
        return items.items.filterIsInstance<StreamInfoItem>()
            .filter { it.streamType != StreamType.LIVE_STREAM && it.streamType != StreamType.AUDIO_LIVE_STREAM }
            .map { it.toVideo() }
    }

    override suspend fun extractStreamUrl(parameter: VideoApi.ExtractLinkParameter): NetVideoLink {
        return processExtractDetail(parameter.id, parameter.url)
            ?: throw IOException("No playable streams for ${parameter.url}")
    }
}
