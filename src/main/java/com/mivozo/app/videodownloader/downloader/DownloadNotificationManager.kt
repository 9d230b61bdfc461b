/*
 * Shows one system notification per video with download progress, driven by lists of video and
 * download pairs from a flow. On Android O and later the manager first creates the low-importance
 * "DownloadManager" channel. It keeps two maps keyed by video id: reusable notification builders
 * and the last download state that was notified. NotificationCollector reads and writes both maps.
 * For each unseen download whose state changed, it updates that video's builder, posts the
 * notification, and marks the row seen through the DAO when status is 3 or 4. Seen downloads are
 * dropped from the state cache.
 */
package com.mivozo.app.videodownloader.downloader

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.UriUtils
import com.mobiletoolsjsc.app.videodownloader.R
import com.mivozo.app.videodownloader.base.database.dao.VideoDao
import com.mivozo.app.videodownloader.base.database.dao.VideoDownloadDao
import com.mivozo.app.videodownloader.core.firebase.AnalyticHelper
import com.mivozo.app.videodownloader.core.imageloader.GlobalImageLoader
import com.mivozo.app.videodownloader.core.network.Result
import com.mivozo.app.videodownloader.core.network.Success
import com.mivozo.app.videodownloader.core.prefs.AppPrefs
import com.mivozo.app.videodownloader.core.utils.SdkUtils
import com.mivozo.app.videodownloader.domain.models.VideoAndVideoDownload
import com.mivozo.app.videodownloader.domain.models.VideoDownload
import com.mivozo.app.videodownloader.domain.usecases.download.GetDownloadsUseCase
import kotlinx.coroutines.flow.FlowCollector
import java.util.HashMap

class DownloadNotificationManager(
    private val context: Context, private val appPrefs: AppPrefs,
    loader: GlobalImageLoader,
    private val videoDownloadDao: VideoDownloadDao,
    private val videoDao: VideoDao,
    private val getDownloadsUseCase: GetDownloadsUseCase,
) {
    private val notifyManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * A builder is kept per video id so later updates edit the same notification, and
     * setOnlyAlertOnce stops them from alerting again.
     */
    private val notifyBuilders = HashMap<String, NotificationCompat.Builder>()
    /**
     * Holds the last notified VideoDownload per video id; its fields are compared with each new
     * emission to skip unchanged states.
     */
    private val notifyCache = hashMapOf<String, VideoDownload>()

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.getString(R.string.download_channel_name)
            val desc_text = context.getString(R.string.download_channel_desc)
            // The channel id must match the one passed to each builder below; low importance and a
            // null sound keep progress updates silent.
            val mChannel = NotificationChannel("DownloadManager", name, NotificationManager.IMPORTANCE_LOW)
            mChannel.setSound(null, null)
            mChannel.description = desc_text
            notifyManager.createNotificationChannel(mChannel)
        }
    }

    class NotificationCollector(private val manager: DownloadNotificationManager) :
        FlowCollector<Result<List<VideoAndVideoDownload>>> {
        override suspend fun emit(value: Result<List<VideoAndVideoDownload>>) {
            if (value is Success) {
                value.successData.let { videos ->
                    videos.forEach { videoDownload ->
                        val video = videoDownload.video
                        val download = videoDownload.download
                        // Only unseen downloads are notified; a seen one just has its cache entry
                        // cleared, so a later unseen state is treated as new.
                        if (download.seen.not()) {
                            // Skip downloads whose state did not change since the last notification
                            manager.notifyCache[video.id]?.let { cacheDownload ->
                                if (cacheDownload.status == download.status &&
                                    cacheDownload.max == download.max &&
                                    cacheDownload.progress == download.progress &&
                                    cacheDownload.seen == download.seen &&
                                    cacheDownload.file_uri == download.file_uri
                                ) return@forEach
                            }
                            // The state is cached before posting, so an identical next emission
                            // returns early in the check above.
                            manager.notifyCache[video.id] = download
                            // Title and resolution are set only when the builder is first created,
                            // so later changes to them for the same id are not shown.
                            val builder = manager.notifyBuilders.getOrPut(video.id) {
                                val defaultBuilder: NotificationCompat.Builder = NotificationCompat.Builder(manager.context, "DownloadManager")
                                defaultBuilder.setContentTitle(video.title + " (" + download.resolution + ")")
                                defaultBuilder.setSmallIcon(R.drawable.ic_new_download)
                                defaultBuilder.setOnlyAlertOnce(true)
                                defaultBuilder
                            }
                            // A finished transfer or status 3 zeroes max and progress, which hides
                            // the bar. For example, max 100 and progress 40 show 40/100, while max
                            // 100 and progress 100 show no bar.
                            val max: Int = if (download.max == download.progress || download.status == 3) 0 else download.max.toInt()
                            val progress: Int = if (download.max == download.progress || download.status == 3) 0 else download.progress.toInt()
                            // The bar is indeterminate only when there is a max but no progress
                            // yet, e.g. max 500 and progress 0.
                            builder.setProgress(max, progress, (max > 0 && progress == 0))
                            // Statuses not listed here set no text or icon, so the reused builder
                            // keeps whatever it showed last.
                            when (download.status) {
                                0 -> {
                                    builder.setContentText(manager.context.getString(R.string.download_added))
                                    builder.setSmallIcon(R.drawable.ic_new_download)
                                }
                                1 -> {
                                    builder.setContentText(manager.context.getString(R.string.download_in_progress))
                                    builder.setSmallIcon(android.R.drawable.stat_sys_download)
                                }
                                4 -> {
                                    builder.setContentText(manager.context.getString(R.string.download_error))
                                    builder.setSmallIcon(R.drawable.ic_notify_download_error)
                                }
                                3 -> {
                                    LogUtils.d("Notify progress: ${video.title} - notifyId: ${video.id.hashCode()} - status: ${download.status} - max: $max - progress: $progress - indeterminate: ${max > 0 && progress == 0}")
                                    builder.setContentText(manager.context.getString(R.string.download_success))
                                    builder.setSmallIcon(R.drawable.ic_notify_download_done)
                                    builder.setPriority(NotificationCompat.PRIORITY_HIGH)
                                    AnalyticHelper.logEvent("download_success", Bundle.EMPTY)
                                }
                            }
                            builder.setWhen(download.updated_at)
                            // The notification id is video.id.hashCode(), so each post replaces
                            // the previous notification for that video, and two ids with equal
                            // hashes share one notification.
                            manager.notifyManager.notify(video.id.hashCode(), builder.build())
                            // This branch only runs while the row is still unseen. The DAO update
                            // below marks it seen, so a later emission of the updated row skips
                            // the scan and the counter.
                            if (download.status == 3 && !download.seen) {
                                // A blank thumb always triggers a media scan of the file;
                                // otherwise the file is scanned only below Android Q.
                                if (video.thumb.isBlank()) {
                                    // If uri2File gives no file, the scan is skipped without
                                    // error.
                                    UriUtils.uri2File(download.file_uri)?.absolutePath?.let {
                                        SdkUtils.scanMusicFile(manager.context, it)
                                    }
                                } else {
                                    if (SdkUtils.isApiGreaterOrEqualAndroidQ().not()) {
                                        UriUtils.uri2File(download.file_uri)?.let {
                                            SdkUtils.scanMusicFile(manager.context, it.absolutePath)
                                        }
                                    }
                                }
                                // Adds one to the stored success total each time a completion is
                                // handled here.
                                manager.appPrefs.put(
                                    "total_download_success_2",
                                    manager.appPrefs.get("total_download_success_2", Int::class.java) + 1
                                )
                            }
                            if (download.status == 3 || download.status == 4) {
                                // Both status 3 and status 4 are marked seen, so neither is
                                // notified again once the flow reports the updated row.
                                manager.videoDownloadDao.updateById(video.id, download.resolution, seen = true, status = download.status)
                            }
                        } else {
                            if (manager.notifyCache.containsKey(video.id)) {
                                manager.notifyCache.remove(video.id)
                            }
                        }
                    }
                }
            }
        }
    }
}
