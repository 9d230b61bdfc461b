/*
 * Wraps the NewPipe extractor library to search for videos and to turn a video page URL into one
 * audio link plus one video-only link per fixed resolution. processSearch queries service 0 with a
 * "videos" filter and saves the query and the next-page token in the class's mutable fields. It
 * then maps the non-live stream results through toVideo, which tidies up titles and uploader
 * names. processExtractDetail fetches and parses one stream page, then chooses the links. Both
 * methods make network requests and pass IOException and ExtractionException on to callers.
 */
package com.mivozo.app.videodownloader.extractor

import com.mivozo.app.videodownloader.base.entities.network.NetVideo
import com.mivozo.app.videodownloader.base.entities.network.NetVideoLink
import java.io.IOException
import org.schabi.newpipe.extractor.MediaFormat
import org.schabi.newpipe.extractor.NewPipe
import org.schabi.newpipe.extractor.Page
import org.schabi.newpipe.extractor.exceptions.ContentNotAvailableException
import org.schabi.newpipe.extractor.exceptions.ExtractionException
import org.schabi.newpipe.extractor.search.SearchInfo
import org.schabi.newpipe.extractor.stream.StreamExtractor
import org.schabi.newpipe.extractor.stream.StreamInfo
import org.schabi.newpipe.extractor.stream.StreamInfoItem
import org.schabi.newpipe.extractor.stream.StreamType
import org.schabi.newpipe.extractor.utils.Utils

abstract class VideoExtractor {

    /**
     * Set by processSearch to the token for the following page of results, or null when the search
     * returned none.
     */
    var nextPage: Page? = null
    /**
     * Assigned before the request, so it holds the new query even when the search throws.
     */
    var currentQuery: String = ""

    @Throws(IOException::class, ExtractionException::class)
    fun processExtractDetail(id: String, url: String): NetVideoLink? {
        val format = MediaFormat.MPEG_4
        val service = NewPipe.getService(0)
        val linkHandlerFactory = service.streamLHFactory
        val linkHandler = linkHandlerFactory.fromUrl(url)
        val extractor: StreamExtractor = service.getStreamExtractor(linkHandler)
        // The page must be fetched before the StreamInfo helpers below run, because they read from
        // this extractor.
        extractor.fetchPage()
        val streamInfo = try {
            // Important, stream and optional data all fill the same StreamInfo, so a failure in
            // any of the three steps reaches the catch.
            StreamInfo.extractImportantData(extractor).apply {
                StreamInfo.extractStreams(this, extractor)
                StreamInfo.extractOptionalData(this, extractor)
            }
        } catch (e: ExtractionException) {
            // When the extractor reports its own error message, the failure is rethrown as
            // ContentNotAvailableException carrying that message; otherwise the original exception
            // is rethrown unchanged.
            val message = extractor.errorMessage
            if (Utils.isNullOrEmpty(message)) {
                throw e
            } else {
                throw ContentNotAvailableException(message, e)
            }
        }

        // Both lists must be non-empty, because the result pairs an audio stream with video-only
        // streams that carry no audio.
        if (streamInfo.streamType != StreamType.LIVE_STREAM && streamInfo.streamType != StreamType.AUDIO_LIVE_STREAM && streamInfo.audioStreams.size > 0 && streamInfo.videoOnlyStreams.size > 0) {
            // Uses the first M4A stream if there is one, otherwise the first audio stream, which
            // the size check guarantees exists.
            val audioStreamDefault = streamInfo.audioStreams.firstOrNull { it.format == MediaFormat.M4A }
                ?.url ?: streamInfo.audioStreams[0].url
            // For each resolution prefer an MPEG-4 stream, otherwise take any stream of that resolution
            val url144 = streamInfo.videoOnlyStreams.firstOrNull {
                it.format == format && it.resolution == "144p"
            }?.url ?: streamInfo.videoOnlyStreams.firstOrNull {
                it.resolution == "144p"
            }?.url ?: ""
            // For example, with a WEBM 720p stream listed before an MPEG-4 720p one, the first
            // search returns the MPEG-4 URL. With only WEBM, the second search returns it, and
            // with neither the result is null. A missing 144p stream gives an empty string
            // instead.
            val url240 = streamInfo.videoOnlyStreams.firstOrNull {
                it.format == format && it.resolution == "240p"
            }?.url ?: streamInfo.videoOnlyStreams.firstOrNull {
                it.resolution == "240p"
            }?.url
            val url360 = streamInfo.videoOnlyStreams.firstOrNull {
                it.format == format && it.resolution == "360p"
            }?.url ?: streamInfo.videoOnlyStreams.firstOrNull {
                it.resolution == "360p"
            }?.url
            val url480 = streamInfo.videoOnlyStreams.firstOrNull {
                it.format == format && it.resolution == "480p"
            }?.url ?: streamInfo.videoOnlyStreams.firstOrNull {
                it.resolution == "480p"
            }?.url
            val url720 = streamInfo.videoOnlyStreams.firstOrNull {
                it.format == format && it.resolution == "720p"
            }?.url ?: streamInfo.videoOnlyStreams.firstOrNull {
                it.resolution == "720p"
            }?.url
            val url1080 = streamInfo.videoOnlyStreams.firstOrNull {
                it.format == format && it.resolution == "1080p"
            }?.url ?: streamInfo.videoOnlyStreams.firstOrNull {
                it.resolution == "1080p"
            }?.url
            val url1440 = streamInfo.videoOnlyStreams.firstOrNull {
                it.format == format && it.resolution == "1440p"
            }?.url ?: streamInfo.videoOnlyStreams.firstOrNull {
                it.resolution == "1440p"
            }?.url
            val url2160 = streamInfo.videoOnlyStreams.firstOrNull {
                it.format == format && it.resolution == "2160p"
            }?.url ?: streamInfo.videoOnlyStreams.firstOrNull {
                it.resolution == "2160p"
            }?.url
            // The resolution URLs are passed by position, so their order must match NetVideoLink's
            // constructor parameters that follow id and audio.
            return NetVideoLink(
                id = id,
                audio = audioStreamDefault,
                url144,
                url240,
                url360,
                url480,
                url720,
                url1080,
                url1440,
                url2160
            )

        } else {
            return null
        }
    }

    @Throws(IOException::class, ExtractionException::class)
    fun processSearch(query: String): List<NetVideo> {
        currentQuery = query
        // Uses the "videos" content filter with an empty sort filter.
        val info = SearchInfo.getInfo(
            NewPipe.getService(0),
            NewPipe.getService(0).searchQHFactory.fromQuery(query, listOf("videos"), "")
        )
        val relatedStreamInfoItems = info.relatedItems
        // Stored before the emptiness check, so it is updated even when the method throws.
        nextPage = info.nextPage
        // When there are no results, the method throws instead of returning an empty list. The
        // returned list can still be empty if every item is filtered out below.
        if (relatedStreamInfoItems == null || relatedStreamInfoItems.isEmpty()) {
            throw IllegalStateException()
        }
        val videos = ArrayList<NetVideo>()
        // Drops items that are not streams, such as channels or playlists, and then drops live
        // video and live audio items.
        relatedStreamInfoItems.filterIsInstance<StreamInfoItem>()
            .filter {
                it.streamType != StreamType.LIVE_STREAM && it.streamType != StreamType.AUDIO_LIVE_STREAM
            }
            .forEach { item ->
                videos.add(item.toVideo())
            }
        return videos
    }

}

// Strips common "official"/"lyrics" decorations from titles and uploader names
fun StreamInfoItem.toVideo(): NetVideo {
    // The replacements run in order, with longer phrases before shorter ones. For example, "Song
    // (Official Video)" becomes "Song ()", then "Song ", and trims to "Song". The item URL serves
    // as both id and url, the uploader URL goes into desc, and the duration is multiplied by 1000,
    // so 215 becomes 215000.
    return NetVideo(
        id = url,
        title = name.replace("official music video", "", true)
            .replace("official video", "", true)
            .replace("video official", "", true)
            .replace("video oficial", "", true)
            .replace("official mv", "", true)
            .replace("original lyric video", "", true)
            .replace("official lyric video", "", true)
            .replace("official audio", "", true)
            .replace("music video", "", true)
            .replace("lyric video", "", true)
            .replace("lyrics video", "", true)
            .replace("lyrics", "", true)
            .replace("()", "")
            .replace("[]", "")
            // Only dashes that stand apart go; a hyphen inside a word or name stays.
            .replace(Regex("\\B-|-\\B"), "").trim(),
        author = uploaderName.replace("official", "", true).trim(),
        desc = uploaderUrl,
        thumb = thumbnailUrl,
        url = url,
        duration = duration * 1_000
    )
}
