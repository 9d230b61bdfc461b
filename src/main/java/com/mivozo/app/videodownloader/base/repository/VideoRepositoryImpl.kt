/*
 * Resolves a playable link for a video and tries these sources in order: a non-HTTP url used as it
 * is, a download record for the requested quality, a disk cache keyed by video id, then extraction
 * through one of two VideoApi sources. A freshly extracted link is written to the disk cache for a
 * lifetime derived from the link. Extraction errors are logged and end in an empty link rather
 * than an exception.
 */
package com.mivozo.app.videodownloader.base.repository

import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.blankj.utilcode.util.LogUtils
import com.mivozo.app.videodownloader.base.cache.video.VideoCache
import com.mivozo.app.videodownloader.base.cache.video.VideoCacheImpl
import com.mivozo.app.videodownloader.base.database.DeviceVideoDatabase
import com.mivozo.app.videodownloader.base.database.dao.VideoDao
import com.mivozo.app.videodownloader.base.database.dao.VideoDownloadDao
import com.mivozo.app.videodownloader.base.entities.network.NetVideoLink
import com.mivozo.app.videodownloader.base.network.VideoApi
import com.mivozo.app.videodownloader.core.ext.isHttp
import com.mivozo.app.videodownloader.core.firebase.ConfigHelper
import com.mivozo.app.videodownloader.domain.repositories.VideoRepository
import java.net.URL

class VideoRepositoryImpl(
    val tubeApi: VideoApi,
    val pixabayApi: VideoApi,
    val configHelper: ConfigHelper,
    val videoCache: VideoCache,
    val deviceVideoDatabase: DeviceVideoDatabase,
    val videoDao: VideoDao,
    val videoDownloadDao: VideoDownloadDao
) : VideoRepository {

    suspend fun getStreamUrl(
        id: String,
        url: String,
        quality: String
    ): NetVideoLink {
        if (!url.isHttp()) return NetVideoLink(id, "", url)

        // Check if video had downloaded, use downloaded file instead
        if (quality.isNotEmpty()) {
            val downloadedVideo =
                videoDownloadDao.getDownloadByIdAndQuality(id, quality = quality)
            // Only a download record whose status equals 3 is used; its file_uri becomes the link,
            // or an empty string if file_uri is null.
            if (downloadedVideo != null && downloadedVideo.status == 3) {
                return NetVideoLink(id, "", downloadedVideo.file_uri?.toString() ?: "")
            }
        }
        val cacheVideo = CacheDiskStaticUtils.getSerializable(id, null as Any?) as? NetVideoLink
        LogUtils.d("Cache video: $cacheVideo")
        if (cacheVideo != null) return cacheVideo
        val result: NetVideoLink? = try {
            // configHelper.isActive() selects tubeApi over pixabayApi; any exception from either
            // source is logged and turned into null.
            if (configHelper.isActive()) {
                tubeApi.extractStreamUrl(VideoApi.ExtractLinkParameter(id, url))
            } else {
                pixabayApi.extractStreamUrl(
                    VideoApi.ExtractLinkParameter(
                        id,
                        url
                    )
                )
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            null
        }
        if (result != null) {
            LogUtils.d("Extract link: $result")
            val cacheImpl = videoCache as VideoCacheImpl
            // Cache for one day, or until the link's "expire" query parameter
            var cacheTime = 86400L
            // A missing or empty expire value, or any failure while building the URL or parsing
            // the number, leaves the 86400-second default.
            try {
                val expire = cacheImpl.splitQuery(URL(result.audio))["expire"]
                if (expire != null && expire.isNotEmpty()) {
                    // expire comes from the query of result.audio and is treated as seconds, so
                    // appending three zeros makes it milliseconds; with expire[0] of 5000 and a
                    // current time of 4,900,000 ms, cacheTime is (5,000,000 - 4,900,000) / 1000 =
                    // 100 seconds.
                    cacheTime = ((expire[0] + "000").toLong() - System.currentTimeMillis()) / 1000
                    LogUtils.d("Cache url in: $cacheTime")
                }
            } catch (e: Exception) {
            }
            CacheDiskStaticUtils.put(id, result, cacheTime.toInt())
        }
        // A failed extraction is not cached and yields a link with the id but empty second and
        // third fields.
        return result ?: NetVideoLink(id, "", "")
    }

}
