/*
 * Drives downloads end to end in the app under Robolectric. A download button or a direct
 * navigation opens ChooseResolutionDialog, and a tap on a resolution starts the download. The
 * tests then poll the posted notification, the video_downloads provider row, the written file and
 * the success counter in AppPrefs. Each test gets its own StandInServer and activity through the
 * fields, and stop() shuts the server and clears config.active afterwards. One test feeds
 * DownloadNotificationManager.NotificationCollector directly to check which status changes repost
 * a notification.
 */
package com.mivozo.app.videodownloader.downloader

import android.app.Notification
import android.app.NotificationManager
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import androidx.core.view.children
import androidx.navigation.fragment.findNavController
import com.google.android.material.chip.ChipGroup
import com.mivozo.app.videodownloader.VideoDownloaderApp
import com.mivozo.app.videodownloader.base.entities.database.DBVideoDownload
import com.mivozo.app.videodownloader.core.network.Success
import com.mivozo.app.videodownloader.core.prefs.AppPrefs
import com.mivozo.app.videodownloader.core.prefs.PlayingVideoInfo
import com.mivozo.app.videodownloader.core.prefs.getPlayingVideoInfo
import com.mivozo.app.videodownloader.domain.models.Video
import com.mivozo.app.videodownloader.domain.models.VideoAndVideoDownload
import com.mivozo.app.videodownloader.domain.models.VideoDownload
import com.mivozo.app.videodownloader.domain.usecases.videos.GetVideoLinkUseCase
import com.mivozo.app.videodownloader.features.search.SearchFragment
import com.mivozo.app.videodownloader.features.search.SearchFragmentDirections
import com.mivozo.app.videodownloader.main.AppStart
import com.mobiletoolsjsc.app.videodownloader.R
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.schabi.newpipe.extractor.TubeServer
import standin.StandInServer
import java.io.File
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    /**
     * JUnit builds a new instance for each test, so these initialisers run again every time, with
     * the server started before the activity launches.
     */
    private val server = StandInServer.start()
    private val app = RuntimeEnvironment.getApplication() as VideoDownloaderApp
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
    private val activity = AppStart.launch().get()
    private val prefs = AppPrefs(app)

    @After
    fun stop() {
        server.stop()
        // System properties outlive a test in the same JVM, so a tube-source switch set by one
        // test has to be removed here.
        System.clearProperty("config.active")
    }

    /**
     * Reads the body text of the notification posted under the video id's hashCode, or null while
     * none is posted.
     */
    private fun text(id: String) =
        notifications.getNotification(id.hashCode())?.extras?.getCharSequence(Notification.EXTRA_TEXT)?.toString()

    /**
     * The resolution dialog lives in the parent fragment manager of the search tab's fragment;
     * this returns null before it attaches and after it is dismissed.
     */
    private fun dialog() = AppStart.searchTabFragment(activity)!!.parentFragmentManager.fragments
        .filterIsInstance<ChooseResolutionDialog>().firstOrNull()

    /** Taps the resolution in the open dialog once it lists it; the dialog then closes. */
    private fun pick(resolution: String): ChooseResolutionDialog {
        // Polls until the resolution is among the dialog's visible texts, so the row lookup below
        // finds it.
        AppStart.waitUntil { dialog()?.view?.let { resolution in AppStart.visibleTexts(it) } == true }
        val dialog = dialog()!!
        // Matches a row by its exact text; first() throws if no child has it.
        dialog.requireView().findViewById<android.view.ViewGroup>(R.id.layout_resolutions).children
            .first { (it as TextView).text == resolution }.performClick()
        AppStart.waitUntil { dialog() == null }
        // The dismissed dialog is returned so callers can still read its arguments and its
        // getVideoLinkUseCase.
        return dialog
    }

    /**
     * Opens the dialog straight from the search tab's nav controller, skipping the result list;
     * type goes into the dialog's arguments.
     */
    private fun open(video: Video, type: String) {
        AppStart.waitUntil { AppStart.searchTabFragment(activity) is SearchFragment }
        AppStart.searchTabFragment(activity)!!.findNavController()
            .navigate(SearchFragmentDirections.actionGlobalDialogChooseResolution(video, type = type))
    }

    /**
     * Runs the provider query on a one-off thread and blocks for it. Rows are built from the
     * cursor one by one, and the first whose id matches is returned, or null if none does.
     */
    private fun row(id: String) = Executors.newSingleThreadExecutor().submit<DBVideoDownload?> {
        app.contentResolver.query(Uri.parse("content://com.mobiletoolsjsc.app.videodownloader.provider/video_downloads"), null, null, null, null)!!
            .use { c -> generateSequence { if (c.moveToNext()) DBVideoDownload(c) else null }.firstOrNull { it.id == id } }
    }.get()

    @Test
    fun resultDownloadsToAFileThatThenPlays() {
        // The tube source: a video's id is its watch url.
        System.setProperty("config.active", "true")
        AppStart.waitUntil { AppStart.searchTabFragment(activity) is SearchFragment }
        // Child 2 is the third discover chip ("City" in the order MainActivityTest checks),
        // searched here on the tube source.
        activity.findViewById<ChipGroup>(R.id.chip_group_discover).getChildAt(2).performClick()
        // A lambda, so each call looks the button up again in the current list, which may not
        // exist yet.
        val button = { activity.findViewById<RecyclerView?>(R.id.recycler_view)?.findViewById<View>(R.id.btn_download) }
        AppStart.waitUntil { button() != null }
        // The first row's duration is shown as mm:ss, here 21 seconds.
        assertEquals("00:21", activity.findViewById<RecyclerView>(R.id.recycler_view).findViewById<TextView>(R.id.tv_duration).text)
        button()!!.performClick()
        val dialog = pick("480p")
        val video = ChooseResolutionDialogArgs.fromBundle(dialog.requireArguments()).video
        assertTrue(video.id.contains("/watch?v="))
        // Here the download outruns Room's conflated flow: the notification may go straight to done.
        AppStart.waitUntil {
            // Both conditions must hold at once: the notification shows the success text, and the
            // success counter has reached exactly 1.
            text(video.id) == app.getString(R.string.download_success) && prefs.get("total_download_success_2", Int::class.java) == 1
        }
        val download = row(video.id)!!
        // The finished row carries status 3, has max and progress both at the 65536 bytes served,
        // and is marked seen.
        assertEquals(listOf(3, 65536L, 65536L, true), listOf(download.status, download.max, download.progress, download.seen))
        assertEquals(65536L, File(download.file_uri!!.path!!).length())
        // Asks the dialog's own use case again for a 480p link after the download has finished.
        val link = runBlocking { dialog.getVideoLinkUseCase(GetVideoLinkUseCase.Params(video.id, video.url, "480p")).first() }
        // The answer now carries the downloaded file's uri in its video_144p field.
        assertEquals(download.file_uri.toString(), (link as Success).successData.video_144p)

        // The dialog shows the video's existing download.
        AppStart.searchTabFragment(activity)!!.findNavController()
            .navigate(SearchFragmentDirections.actionGlobalDialogChooseResolution(video))
        // When reopened without a type, the dialog labels the 480p row with the success text.
        AppStart.waitUntil { dialog()?.view?.let { "480p: ${app.getString(R.string.download_success)}" in AppStart.visibleTexts(it) } == true }
    }

    @Test
    fun aLinkThatFailsToLoadIsToldInTheDialog() {
        // The tube source with its server gone: extraction fails and no source gives a link.
        System.setProperty("config.active", "true")
        // The same watch url serves as both the video's id and its url.
        val url = TubeServer.WATCH_URL + "28002"
        // The server is stopped before the dialog opens, so the link lookup has nothing to reach.
        server.stop()
        open(Video(url, "Ocean Waves at Sunset", "", "", "thumb", url, 48000L), "download")
        AppStart.waitUntil { dialog()?.view?.let { app.getString(R.string.link_error) in AppStart.visibleTexts(it) } == true }
    }

    @Test
    fun statesPostInOrderOnceEachAndAFailedDownloadEndsInError() = runBlocking {
        // Wraps the app's own notification manager, so each emit posts real notifications that the
        // shadow can read back.
        val collector = DownloadNotificationManager.NotificationCollector(app.downloadNotificationManager)
        val video = Video("v", "Title", "", "", "thumb", "https://host/v", 1000L)
        // Emits one unseen row with status 0, then 1, then 1 again, recording the text and the
        // Notification object after each emit.
        val posted = listOf(0, 1, 1).map { status ->
            collector.emit(Success(listOf(VideoAndVideoDownload(video, VideoDownload("v", "360p", status, 100L, 50L, false, null, 1L, 2L)))))
            text("v") to notifications.getNotification("v".hashCode())
        }
        val states = listOf(R.string.download_added, R.string.download_in_progress, R.string.download_in_progress)
        assertEquals(states.map { app.getString(it) }, posted.map { it.first })
        // The repeated status 1 posts nothing new, so the same object is still in place.
        assertSame(posted[1].second, posted[2].second)
        // A seen row leaves the cache, so the same state unseen again is posted anew.
        collector.emit(Success(listOf(VideoAndVideoDownload(video, VideoDownload("v", "360p", 1, 100L, 50L, true, null, 1L, 2L)))))
        collector.emit(Success(listOf(VideoAndVideoDownload(video, VideoDownload("v", "360p", 1, 100L, 50L, false, null, 1L, 2L)))))
        assertNotSame(posted[2].second, notifications.getNotification("v".hashCode()))

        // A url under the server's /media path that this download is expected to fail on.
        val missing = Video("Pixabay_0", "Missing", "", "", "", "${server.baseUrl()}/media/missing.mp4", 1000L)
        open(missing, "download")
        pick("144p")
        AppStart.waitUntil { text(missing.id) == app.getString(R.string.download_error) }
        // The failed row keeps status 4 and has no file uri.
        assertEquals(listOf(4, null), row(missing.id)!!.let { listOf(it.status, it.file_uri) })
        // The success counter stays at 0, unlike the 1 reached after a finished download.
        assertEquals(0, prefs.get("total_download_success_2", Int::class.java))
    }
}
