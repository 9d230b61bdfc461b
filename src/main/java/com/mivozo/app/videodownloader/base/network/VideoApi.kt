/*
 * Common contract for video sources that list trending videos, run paged searches and resolve a
 * playable link; the @Throws annotations declare checked exceptions for Java callers.
 */
package com.mivozo.app.videodownloader.base.network

import com.mivozo.app.videodownloader.base.entities.network.NetVideo
import com.mivozo.app.videodownloader.base.entities.network.NetVideoLink
import org.schabi.newpipe.extractor.exceptions.ParsingException
import java.io.UnsupportedEncodingException

interface VideoApi {

    fun init()

    @Throws(ParsingException::class)
    suspend fun getTrending(): List<NetVideo>

    @Throws(UnsupportedEncodingException::class)
    suspend fun search(parameter: SearchParameter): List<NetVideo>

    /**
     * Takes no parameter, so implementations continue from the state kept by the last search call.
     */
    @Throws(UnsupportedEncodingException::class, ParsingException::class)
    suspend fun searchMore(): List<NetVideo>

    suspend fun extractStreamUrl(parameter: ExtractLinkParameter): NetVideoLink

    data class SearchParameter(val query: String)

    data class ExtractLinkParameter(val id: String, val url: String)

}
