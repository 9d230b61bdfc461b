/*
 * Robolectric checks of the app's content provider. Rows written through Room and through raw SQL
 * come back equal through the resolver for videos and video_downloads, and both paths get
 * directory MIME types. Other paths, and writes, are refused.
 */
package com.mivozo.app.videodownloader.base.database.provider

import android.content.ContentValues
import android.net.Uri
import com.mivozo.app.videodownloader.base.entities.database.DBVideo
import com.mivozo.app.videodownloader.base.entities.database.DBVideoDownload
import com.mivozo.app.videodownloader.di.DatabaseModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class VideoDownloaderAppContentProviderTest {
    private val base = "content://com.mobiletoolsjsc.app.videodownloader.provider"
    private val resolver get() = RuntimeEnvironment.getApplication().contentResolver

    /** Another app's query reaches the provider on a binder thread, not on the main thread. */
    private fun <T> offMain(block: () -> T): T = Executors.newSingleThreadExecutor().submit<T>(block).get()

    @Test
    fun anotherAppReadsBothTables() {
        val video = DBVideo("v1", "Title", "Artist", "", "thumb", "https://host/v1", 5000L)
        val download = DBVideoDownload("v1", "360p", 3, 100L, 100L, true, Uri.parse("file:///sdcard/v1.mp4"), 1L, 2L)
        // Each offMain call uses a new single-thread executor; get() blocks the test until the
        // block ends and rethrows any failure wrapped in an ExecutionException.
        offMain {
            val db = DatabaseModule.provideAppDatabase(RuntimeEnvironment.getApplication())
            db.videoDao().insert(listOf(video))
            // The raw values match download column for column, with true as 1 and the Uri as its
            // string, so the row read back equals the expected object.
            db.openHelper.writableDatabase.execSQL(
                "INSERT INTO video_downloads VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                arrayOf("v1", "360p", 3, 100L, 100L, 1, "file:///sdcard/v1.mp4", 1L, 2L)
            )
        }
        val videos = offMain {
            // generateSequence stops at the first null, which comes once moveToNext runs out of
            // rows; use closes the cursor, and !! fails the test if the provider returns no
            // cursor.
            resolver.query(Uri.parse("$base/videos"), null, null, null, null)!!.use { c ->
                generateSequence { if (c.moveToNext()) DBVideo(c) else null }.toList()
            }
        }
        assertEquals(listOf(video), videos)
        val downloads = offMain {
            resolver.query(Uri.parse("$base/video_downloads"), null, null, null, null)!!.use { c ->
                generateSequence { if (c.moveToNext()) DBVideoDownload(c) else null }.toList()
            }
        }
        assertEquals(listOf(download), downloads)
    }

    @Test
    fun typesOtherUrisAndWrites() {
        val authority = "com.mobiletoolsjsc.app.videodownloader.provider"
        assertEquals("vnd.android.cursor.dir/vnd.$authority.videos", resolver.getType(Uri.parse("$base/videos")))
        assertEquals("vnd.android.cursor.dir/vnd.$authority.video_downloads", resolver.getType(Uri.parse("$base/video_downloads")))
        // An unknown path gets neither a type nor a cursor.
        assertNull(resolver.getType(Uri.parse("$base/other")))
        assertNull(offMain { resolver.query(Uri.parse("$base/other"), null, null, null, null) })
        assertNull(resolver.insert(Uri.parse("$base/videos"), ContentValues()))
        // Writes are refused: insert gives null, while update and delete report -1 rather than 0
        // rows.
        assertEquals(-1, resolver.update(Uri.parse("$base/videos"), ContentValues(), null, null))
        assertEquals(-1, resolver.delete(Uri.parse("$base/videos"), null, null))
    }
}
