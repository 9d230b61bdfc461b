/*
 * Tests the playing sheet. Tapping a "Nature" result queues that search's results for playback,
 * and the tests follow it through the activity's MediaControllerCompat (media id, uri, playback
 * state) and through PlayingFragment's views and bottom sheet. setUp starts a StandInServer and
 * waits for the search tab before each test, and tearDown stops the server. Tests that set
 * config.active clear it in their own finally block, since tearDown leaves it alone. The getters
 * re-read the controller, sheet and fragment on every access, so polled conditions see the current
 * state.
 */
package com.mivozo.app.videodownloader.features.playing

import android.app.NotificationManager
import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import com.mivozo.app.videodownloader.core.prefs.AppPrefs
import com.mivozo.app.videodownloader.core.prefs.getPlayingVideoInfo
import com.mivozo.app.videodownloader.downloader.ChooseResolutionDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.chip.ChipGroup
import com.mivozo.app.videodownloader.features.search.SearchFragment
import com.mivozo.app.videodownloader.main.AppStart
import com.mivozo.app.videodownloader.main.MainActivity
import com.mobiletoolsjsc.app.videodownloader.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class PlayingTest {
    private lateinit var server: StandInServer
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        server = StandInServer.start()
        activity = AppStart.launch().get()
        AppStart.waitUntil { AppStart.searchTabFragment(activity) is SearchFragment }
    }

    private companion object {
        /**
         * Expected artist text of the first "Nature" result.
         */
        const val ARTIST = "alpine_lens"
    }

    @After
    fun tearDown() = server.stop()

    /**
     * A getter rather than a stored value, so polls below always use the activity's current
     * controller.
     */
    private val controller get() = activity.mediaControllerCompat
    /**
     * Media id of the session's current item, null until metadata is set.
     */
    private val mediaId get() = controller.metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
    private val sheet get() = BottomSheetBehavior.from(activity.findViewById<View>(R.id.playing_container))
    /**
     * Looks ids up only inside the playing container, so controls with shared ids resolve to the
     * player's.
     */
    private fun view(id: Int) = activity.findViewById<View>(R.id.playing_container).findViewById<View>(id)

    /** Searches "Nature" (three Pixabay videos) and taps the result at index. */
    private fun playResult(index: Int) {
        // Chip 0 is "Nature"; waiting for exactly three rows makes the index below valid.
        activity.findViewById<ChipGroup>(R.id.chip_group_discover).getChildAt(0).performClick()
        AppStart.waitUntil { activity.findViewById<RecyclerView?>(R.id.recycler_view)?.childCount == 3 }
        activity.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(index).performClick()
    }

    /**
     * The cast fails if anything other than a PlayingFragment occupies the container.
     */
    private val fragment get() = activity.supportFragmentManager.findFragmentById(R.id.playing_container) as PlayingFragment

    @Test
    fun tappedResultPlaysInTheSheetWithItsNotification() {
        val states = mutableListOf<Int>()
        // Registered before playback starts, so no state change is missed.
        controller.registerCallback(object : MediaControllerCompat.Callback() {
            override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
                states += state.state
            }
        })
        playResult(0)
        AppStart.waitUntil { mediaId == "Pixabay_28001" }
        val player = fragment.videoPlayer.exoPlayer
        // The player's current item and the session metadata must point at the same uri, served by
        // the local server.
        assertEquals(controller.metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI), player.currentMediaItem!!.playbackProperties!!.uri.toString())
        assertTrue(controller.metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI).startsWith(server.baseUrl()))
        // All three results are queued, not just the tapped one.
        assertEquals(3, player.mediaItemCount)
        AppStart.waitUntil { PlaybackStateCompat.STATE_PLAYING in states }

        AppStart.waitUntil { sheet.state == BottomSheetBehavior.STATE_EXPANDED }
        assertEquals("nature, river, mountain, water", (view(R.id.tv_title) as TextView).text)
        assertEquals(ARTIST, (view(R.id.tv_artist) as TextView).text)
        // Pixabay gives one stream, so playback steps down to 144p and the label says so.
        assertEquals("144p", (view(R.id.tv_resolution) as TextView).text)
        val notifications = shadowOf(activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The media notification carries the video title as android.title.
        AppStart.waitUntil { notifications.allNotifications.any { it.extras.getString("android.title") == "nature, river, mountain, water" } }

        // hide() collapses the sheet and show() expands it again.
        fragment.hide()
        AppStart.waitUntil { sheet.state == BottomSheetBehavior.STATE_COLLAPSED }
        fragment.show()
        AppStart.waitUntil { sheet.state == BottomSheetBehavior.STATE_EXPANDED }

        // Each full-screen button hides itself and shows the other.
        view(R.id.btn_full_screen_enter).performClick()
        assertEquals(View.VISIBLE, view(R.id.btn_full_screen_exit).visibility)
        view(R.id.btn_full_screen_exit).performClick()
        assertEquals(View.VISIBLE, view(R.id.btn_full_screen_enter).visibility)

        // Close pauses playback, drops the peek height to 0 and collapses the sheet.
        view(R.id.btn_close).performClick()
        AppStart.waitUntil { !player.playWhenReady }
        assertEquals(0, sheet.peekHeight)
        AppStart.waitUntil { sheet.state == BottomSheetBehavior.STATE_COLLAPSED }
        // Closing again while paused sends no play and keeps the sheet down.
        view(R.id.btn_close).performClick()
        // There is no change to wait for, so settle() just runs queued work for a second.
        AppStart.settle()
        assertTrue(!player.playWhenReady && sheet.state == BottomSheetBehavior.STATE_COLLAPSED)
    }

    @Test
    fun nextAndPreviousMoveThroughTheQueueAndStopAtItsEnds() {
        // Tapping the second result starts at its item; a next from 28010, the last of the three,
        // leaves the id unchanged.
        playResult(1)
        AppStart.waitUntil { mediaId == "Pixabay_28004" }
        view(R.id.exo_next).performClick()
        AppStart.waitUntil { mediaId == "Pixabay_28010" }
        view(R.id.exo_next).performClick()
        // settle() gives a wrong move time to happen before the id is checked.
        AppStart.settle()
        assertEquals("Pixabay_28010", mediaId)
        view(R.id.exo_prev).performClick()
        AppStart.waitUntil { mediaId == "Pixabay_28004" }
    }

    @Test
    fun videoWhoseLinkFailsEndsInError() {
        // The tube source has the third "nature" video blocked.
        System.setProperty("config.active", "true")
        try {
            playResult(2)
            // For the blocked video the session reports STATE_ERROR.
            AppStart.waitUntil { controller.playbackState?.state == PlaybackStateCompat.STATE_ERROR }
        } finally {
            System.clearProperty("config.active")
        }
    }

    @Test
    fun resolutionPickedWhilePlayingPlaysTheNewStream() {
        System.setProperty("config.active", "true")
        try {
            playResult(0)
            // On the tube source, the first result plays with its label at 360p.
            AppStart.waitUntil { mediaId != null && (view(R.id.tv_resolution) as TextView).text == "360p" }
            // Tapping the label opens ChooseResolutionDialog in the nav host's child fragment
            // manager.
            view(R.id.tv_resolution).performClick()
            val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager
            val dialog = { host.fragments.filterIsInstance<ChooseResolutionDialog>().firstOrNull() }
            AppStart.waitUntil { dialog()?.view?.let { "720p" in AppStart.visibleTexts(it) } == true }
            dialog()!!.requireView().findViewById<ViewGroup>(R.id.layout_resolutions).children
                .first { (it as TextView).text == "720p" }.performClick()
            AppStart.waitUntil {
                controller.metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI)?.endsWith("_720p.mp4") == true
            }
            // The pick is saved as the resolution of the stored PlayingVideoInfo.
            assertEquals("720p", activity.appPrefsResolution())
            AppStart.waitUntil { (view(R.id.tv_resolution) as TextView).text == "720p" }
        } finally {
            System.clearProperty("config.active")
        }
    }

    /**
     * Null when no PlayingVideoInfo is stored.
     */
    private fun MainActivity.appPrefsResolution() = AppPrefs(this).getPlayingVideoInfo()?.resolution
}
