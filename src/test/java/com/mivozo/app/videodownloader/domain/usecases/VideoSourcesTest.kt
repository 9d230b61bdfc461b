/*
 * Exercises the search, paging and stream-link use cases through the real repository wiring
 * against the test server. Without the config.active system property, the Pixabay-backed source
 * answers; with it set to "true", the other source answers, and its links carry a separate audio
 * stream. Further tests cover how getStreamUrl chooses between a file URL, a downloaded file and
 * the disk cache, and check that a failed extraction stores nothing.
 */
package com.mivozo.app.videodownloader.domain.usecases

import android.net.Uri
import com.mivozo.app.videodownloader.base.database.AppDatabase
import com.mivozo.app.videodownloader.base.repository.VideoRepositoryImpl
import com.mivozo.app.videodownloader.core.network.Failure
import com.mivozo.app.videodownloader.core.network.Result
import com.mivozo.app.videodownloader.core.network.Success
import com.mivozo.app.videodownloader.di.DatabaseModule
import com.mivozo.app.videodownloader.di.NetworkModule
import com.mivozo.app.videodownloader.domain.models.Video
import com.mivozo.app.videodownloader.domain.models.VideoLink
import com.mivozo.app.videodownloader.domain.usecases.videos.GetVideoLinkUseCase
import com.mivozo.app.videodownloader.domain.usecases.videos.SearchMoreVideosUseCase
import com.mivozo.app.videodownloader.domain.usecases.videos.SearchVideosUseCase
import com.blankj.utilcode.util.CacheDiskStaticUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class VideoSourcesTest {
    private lateinit var server: StandInServer
    private lateinit var repository: VideoRepositoryImpl
    private lateinit var db: AppDatabase

    @Before
    fun setUp() {
        // A fresh server is started for each test and stopped in tearDown; links are expected to
        // start with its baseUrl.
        server = StandInServer.start()
        val context = RuntimeEnvironment.getApplication()
        db = DatabaseModule.provideAppDatabase(context)
        val client = NetworkModule.provideOkHttpClient()
        repository = NetworkModule.provideVideoRepositoryImpl(
            NetworkModule.provideTubeApi(),
            NetworkModule.providePixabayApi(client, NetworkModule.provideGson()),
            NetworkModule.provideConfigHelper(context),
            NetworkModule.provideVideoCache(),
            NetworkModule.provideDeviceVideoDatabase(context),
            db.videoDao(),
            db.videoDownloadDao()
        )
    }

    @After
    fun tearDown() {
        server.stop()
        // Cleared so that a source switch made by one test doesn't carry into the next.
        System.clearProperty("config.active")
    }

    /**
     * A Failure makes the cast throw, which fails the test at that call.
     */
    private fun <T> Result<T>.data(): T = (this as Success<T>).successData

    private fun search(query: String) = runBlocking { SearchVideosUseCase(repository)(query).first() }
    private fun more() = runBlocking { SearchMoreVideosUseCase(repository)().first() }
    private fun link(video: Video, resolution: String = "") =
        runBlocking { GetVideoLinkUseCase(repository)(GetVideoLinkUseCase.Params(video.id, video.url, resolution)).first() }

    /**
     * Shared check for the active source: the second page must be non-empty and share no video
     * with the first, and the first video's 144p link must point at the server.
     */
    private fun searchPagesAndLinks(): Pair<List<Video>, VideoLink> {
        val first = search("").data()
        val second = more().data()
        assertTrue(first.isNotEmpty() && second.isNotEmpty())
        assertTrue(first.none { it in second })
        val link = link(first[0]).data()
        assertTrue(link.video_144p.startsWith(server.baseUrl()))
        return first to link
    }

    @Test
    fun eachSourceSearchesPagesAndLinks() {
        val (pixabay, _) = searchPagesAndLinks()
        // The default source prefixes every id with "Pixabay_".
        assertTrue(pixabay.all { it.id.startsWith("Pixabay_") })

        // From here the other source answers: its ids have no Pixabay_ prefix, and its link has an
        // audio URL on the server.
        System.setProperty("config.active", "true")
        val (tube, link) = searchPagesAndLinks()
        assertTrue(tube.none { it.id.startsWith("Pixabay_") })
        assertTrue(link.audio.startsWith(server.baseUrl()))
    }

    @Test
    fun pixabayPastTheLastPageFails() {
        // A query with one result has no second page, so more() gives a Failure.
        assertEquals(1, search("ocean").data().size)
        assertTrue(more() is Failure)
    }

    @Test
    fun streamUrlPrefersFileThenDownloadThenCache() = runBlocking(Dispatchers.IO) {
        // A video whose url is already a file URL gets that URL back unchanged.
        assertEquals("file:///sdcard/a.mp4", repository.getStreamUrl("a", "file:///sdcard/a.mp4", "360p").video_144p)

        System.setProperty("config.active", "true")
        val video = search("").data()[0]
        // A 360p download row with a file path makes getStreamUrl return that path when asked for
        // 360p.
        db.openHelper.writableDatabase.execSQL(
            "INSERT INTO video_downloads VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
            arrayOf(video.id, "360p", 3, 10L, 10L, 1, "file:///sdcard/d.mp4", 1L, 1L)
        )
        assertEquals("file:///sdcard/d.mp4", repository.getStreamUrl(video.id, video.url, "360p").video_144p)

        // Extracted once, then served from the disk cache whatever the resolution and the server.
        val extracted = repository.getStreamUrl(video.id, video.url, "720p")
        // No download row matches 720p, so this link comes from extraction, marked by expire= in
        // its audio URL.
        assertTrue(extracted.audio.contains("expire="))
        server.stop()
        assertEquals(extracted, repository.getStreamUrl(video.id, video.url, ""))
    }

    @Test
    fun failedExtractionGivesAnEmptyLinkAndIsNotCached() = runBlocking {
        System.setProperty("config.active", "true")
        val live = "https://www.youtube.com/watch?v=28005"
        // The id and the url are the same URL, and extracting it yields a link that isInvalid.
        assertTrue(link(Video(live, "", "", "", "", live, 0)).data().isInvalid())
        // Nothing is stored under the URL key afterwards.
        assertEquals(null, CacheDiskStaticUtils.getSerializable(live, null as Any?))
    }
}
