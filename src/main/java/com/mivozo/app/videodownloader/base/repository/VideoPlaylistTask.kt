/*
 * Applies one edit to the play queue stored through the DAOs of VideoPlaylistRepositoryImpl: it
 * replaces the queue, appends to it, or inserts after the playing video. The branches look up the
 * queue id, store the DBVideo rows through videoDao, then write DBVideoPlaylistDetail rows whose
 * number_order gives the play position. The append and insert branches skip videos that exist
 * reports as already in the queue.
 */
package com.mivozo.app.videodownloader.base.repository

import com.blankj.utilcode.util.LogUtils
import com.mivozo.app.videodownloader.base.entities.database.DBVideo
import com.mivozo.app.videodownloader.base.entities.database.DBVideoPlaylistDetail
import com.mivozo.app.videodownloader.core.prefs.getPlayingVideoInfo

/**
 * taskType picks the edit: 0 replaces the queue, 1 appends, and any other value inserts after the
 * playing video. Everything runs synchronously on the executing thread.
 */
class VideoPlaylistTask constructor(
    private val impl: VideoPlaylistRepositoryImpl,
    private val videos: List<DBVideo>,
    private val taskType: Int,
) : Runnable {

    override fun run() {
        when (taskType) {
            // Replace the whole queue
            0 -> {
                // The old entries are removed first; with an empty list, the queue is simply left
                // empty.
                val queueId: Long = impl.videoPlaylistDao.getQueueId()
                impl.videoPlaylistDao.clear(queueId)
                if (videos.isNotEmpty()) {
                    impl.videoDao.insert(videos)
                    val details: MutableList<DBVideoPlaylistDetail> = mutableListOf()
                    // Orders start at 0 in list order, so three videos get 0, 1 and 2.
                    var index = 0
                    for (video in videos) {
                        val detail =
                            DBVideoPlaylistDetail(queueId, video.id, index++)
                        details.add(detail)
                    }
                    impl.videoPlaylistDao.insertPlaylistDetails(details)
                }
            }
            // Append new videos to the end of the queue
            1 -> {
                val queueId: Long = impl.videoPlaylistDao.getQueueId()
                // The current entry count is used as the next free order, which assumes orders run
                // 0 to n-1; with 4 entries, new videos get 4, 5 and so on.
                val order = impl.videoPlaylistDao.getPlaylistDetails(queueId).size
                if (videos.isNotEmpty()) {
                    val filter: MutableList<DBVideo> = mutableListOf()
                    for (video in videos) {
                        // exist is checked against stored rows, so a video is skipped when the
                        // queue already holds it.
                        val isExists = impl.videoPlaylistDao.exist(queueId, video.id) != null
                        if (!isExists) {
                            filter.add(video)
                        }
                    }
                    impl.videoDao.insert(filter)
                    var index = 0
                    for (video in filter) {
                        val detail =
                            DBVideoPlaylistDetail(queueId, video.id, order + index++)
                        impl.videoPlaylistDao.insertPlaylistDetails(listOf(detail))
                    }
                }
            }
            // Insert new videos right after the playing video
            else -> {
                val queueId: Long = impl.videoPlaylistDao.getQueueId()
                val playlistDetails: List<DBVideoPlaylistDetail> =
                    impl.videoPlaylistDao.getPlaylistDetails(queueId)
                val playingVideoInfo = impl.appPrefs.getPlayingVideoInfo()
                // Nothing changes when there is no playing video info or the playing video is not
                // in the queue.
                playingVideoInfo?.apply {
                    val playingIndex = playlistDetails.indexOfFirst { it.video_id == id }
                    LogUtils.d("Get playing index: $playingIndex")
                    if (playingIndex != -1) {
                        // number_order is used as a list position here, so it has to match the
                        // entry's index in playlistDetails.
                        var orderPlaying: Int = playlistDetails[playingIndex].number_order
                        val playingTopList: List<DBVideoPlaylistDetail> =
                            playlistDetails.subList(0, ++orderPlaying)
                        val playingBottomList: List<DBVideoPlaylistDetail> =
                            playlistDetails.subList(orderPlaying, playlistDetails.size)
                        if (videos.isNotEmpty()) {
                            val finalList: MutableList<DBVideoPlaylistDetail> = mutableListOf()
                            finalList.addAll(playingTopList)
                            val filter: MutableList<DBVideo> = mutableListOf()
                            for (video in videos) {
                                val isExists =
                                    impl.videoPlaylistDao.exist(queueId, video.id) != null
                                if (!isExists) {
                                    filter.add(video)
                                }
                            }
                            impl.videoDao.insert(filter)
                            finalList.addAll(filter.mapIndexed { index, dbVideo ->
                                DBVideoPlaylistDetail(
                                    queueId,
                                    dbVideo.id,
                                    orderPlaying + index
                                )
                            })
                            // Continuing the example with two new videos: they take orders 3 and
                            // 4, orderPlaying becomes 5, and the bottom entries are renumbered 5
                            // and 6.
                            orderPlaying += filter.size
                            finalList.addAll(playingBottomList.map {
                                DBVideoPlaylistDetail(it.playlist_id, it.video_id, orderPlaying++)
                            })
                            // The whole queue is cleared and rewritten from finalList, so every
                            // entry carries its new order.
                            impl.videoPlaylistDao.clear(queueId)
                            impl.videoPlaylistDao.insertPlaylistDetails(finalList)
                        }
                    }
                }
            }
        }
    }

}
