/*
 * Runs one coroutine per download in a scope owned by this singleton, so a download outlives the
 * screen that started it, and one failure does not cancel the other downloads. Each download first
 * upserts the video and its download row. It then streams the HTTP body to a file while updating
 * that row. The row is how progress reaches the UI, through DAO flows such as the one
 * CheckDownloadUseCase reads.
 */
package com.mivozo.app.videodownloader.downloader

import android.content.Context
import android.net.Uri
import android.os.Environment
import com.blankj.utilcode.util.LogUtils
import com.mivozo.app.videodownloader.base.database.dao.VideoDao
import com.mivozo.app.videodownloader.base.database.dao.VideoDownloadDao
import com.mivozo.app.videodownloader.base.entities.database.DBVideoDownload
import com.mivozo.app.videodownloader.domain.models.Video
import com.mivozo.app.videodownloader.domain.models.toDBVideo
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Downloads a video's file into the app's movies folder, writing its video_downloads row as it
 * goes: 0 added, 1 in progress (max, progress in bytes), 3 done with file_uri, 4 error.
 */
@Singleton
class VideoDownloader @Inject constructor(
    @ApplicationContext private val context: Context,
    private val client: OkHttpClient,
    private val videoDao: VideoDao,
    private val videoDownloadDao: VideoDownloadDao
) {
    /**
     * SupervisorJob stops a failing child from cancelling the scope. The shown code never cancels
     * this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun download(video: Video, resolution: String, url: String) {
        scope.launch {
            val now = System.currentTimeMillis()
            // The video row is written before the download row, because the downloads list drops
            // download rows that have no joined video.
            videoDao.insert(listOf(video.toDBVideo()))
            videoDownloadDao.insert(DBVideoDownload(video.id, resolution, 0, 0L, 0L, false, null, now, now))
            // Falls back to internal storage when getExternalFilesDir returns null.
            val dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES) ?: context.filesDir
            // An id may be a url: anything but letters, digits, '.', '_' and '-' becomes '_', so the
            // name is one plain file.
            val file = File(dir, "${video.id.replace(Regex("[^A-Za-z0-9._-]"), "_")}_$resolution.mp4")
            // max and progress are declared outside the try, so the error row can record how far
            // the download got.
            var max = 0L
            var progress = 0L
            try {
                // execute blocks the IO thread until the response arrives, and use closes the
                // response on every path, including a throw.
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $url")
                    val body = response.body ?: throw IOException("No body for $url")
                    // An unknown length (-1) is stored as 0, which the notification shows without a bar.
                    max = body.contentLength().coerceAtLeast(0L)
                    // The row enters status 1 with progress 0 as soon as the headers give the
                    // length.
                    videoDownloadDao.updateState(video.id, 1, max, 0L, null, System.currentTimeMillis())
                    var savedAt = System.currentTimeMillis()
                    body.byteStream().use { input ->
                        file.outputStream().use { output ->
                            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                            // Copies until read returns -1. Bytes are counted as they are written,
                            // so with an unknown length, max stays 0 while progress grows.
                            while (true) {
                                val read = input.read(buffer)
                                if (read < 0) break
                                output.write(buffer, 0, read)
                                progress += read
                                // The row is written at most twice a second, not on every buffer.
                                if (System.currentTimeMillis() - savedAt >= 500L) {
                                    savedAt = System.currentTimeMillis()
                                    videoDownloadDao.updateState(video.id, 1, max, progress, null, savedAt)
                                }
                            }
                        }
                    }
                }
                // Reached only when the copy finished without throwing. The final row carries the
                // exact byte count and the file's uri.
                videoDownloadDao.updateState(video.id, 3, max, progress, Uri.fromFile(file), System.currentTimeMillis())
            } catch (e: Exception) {
                LogUtils.e(e)
                // The partial file is removed, so an error row never points at a truncated file;
                // its file_uri is null.
                file.delete()
                videoDownloadDao.updateState(video.id, 4, max, progress, null, System.currentTimeMillis())
            }
        }
    }
}
