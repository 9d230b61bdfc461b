/*
 * Runs VideoPlaylistTask against a real database and repository, then checks the queue as
 * (video_id, number_order) pairs. Type 0 replaces the queue, type 1 appends only videos not
 * already queued, and type 2 inserts after the saved playing video and renumbers the rest.
 */
package com.mivozo.app.videodownloader.base.repository

import com.mivozo.app.videodownloader.base.entities.database.DBVideo
import com.mivozo.app.videodownloader.core.prefs.PlayingVideoInfo
import com.mivozo.app.videodownloader.core.prefs.savePlayingVideoInfo
import com.mivozo.app.videodownloader.di.DatabaseModule
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class VideoPlaylistTaskTest {
    private lateinit var impl: VideoPlaylistRepositoryImpl

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        val db = DatabaseModule.provideAppDatabase(context)
        impl = DatabaseModule.provideVideoPlaylistRepositoryImpl(
            db, db.videoPlaylistDao(), db.videoDao(), DatabaseModule.provideAppPrefs(context)
        )
    }

    private fun video(id: String) = DBVideo(id, "title $id", "artist", "", "thumb", "https://host/$id", 1000L)

    /** Room refuses the main thread, as on a device: the task runs where the player runs it. */
    private fun run(ids: List<String>, taskType: Int) =
        Executors.newSingleThreadExecutor().submit(VideoPlaylistTask(impl, ids.map { video(it) }, taskType)).get()

    /**
     * Reads on a worker thread as well, for the same reason as run.
     */
    private fun queue(): List<Pair<String, Int>> = Executors.newSingleThreadExecutor().submit<List<Pair<String, Int>>> {
        impl.videoPlaylistDao.getPlaylistDetails(impl.videoPlaylistDao.getQueueId()).map { it.video_id to it.number_order }
    }.get()

    @Test
    fun replaceEmptiesAndRefillsTheQueueRow() {
        // Replacing renumbers from 0 each time, and an empty list leaves the queue empty.
        run(listOf("a", "b"), 0)
        assertEquals(listOf("a" to 0, "b" to 1), queue())
        run(listOf("c"), 0)
        assertEquals(listOf("c" to 0), queue())
        run(emptyList(), 0)
        assertEquals(emptyList<Pair<String, Int>>(), queue())
    }

    @Test
    fun appendSkipsQueuedVideos() {
        run(listOf("a", "b"), 0)
        // b is already queued and is skipped; c and d follow at orders 2 and 3.
        run(listOf("b", "c", "d"), 1)
        assertEquals(listOf("a" to 0, "b" to 1, "c" to 2, "d" to 3), queue())
    }

    @Test
    fun insertGoesAfterThePlayingVideoAndRenumbers() {
        run(listOf("a", "b", "c"), 0)
        // Without a playing video nothing changes.
        run(listOf("x"), 2)
        assertEquals(listOf("a" to 0, "b" to 1, "c" to 2), queue())

        impl.appPrefs.savePlayingVideoInfo(PlayingVideoInfo("b", "360p", 0))
        // With b playing, x and y go right after it at 2 and 3, the already-queued a is skipped,
        // and c moves from 2 to 4.
        run(listOf("x", "y", "a"), 2)
        assertEquals(listOf("a" to 0, "b" to 1, "x" to 2, "y" to 3, "c" to 4), queue())
    }
}
