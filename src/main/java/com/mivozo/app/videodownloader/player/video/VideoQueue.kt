package com.mivozo.app.videodownloader.player.video

import com.mivozo.app.videodownloader.base.database.dao.VideoPlaylistDao
import com.mivozo.app.videodownloader.base.entities.database.DBVideo
import com.mivozo.app.videodownloader.player.base.BaseQueue

/** The queue rows (the queue playlist, by number_order), as last loaded. */
class VideoQueue(private val videoPlaylistDao: VideoPlaylistDao) : BaseQueue {
    @Volatile
    var videos: List<DBVideo> = listOf()
        private set

    /** Reads the queue again; blocks, so call it off the main thread. */
    fun load() {
        videos = videoPlaylistDao.getPlaylistVideos(videoPlaylistDao.getQueueId())
    }

    override fun size() = videos.size

    override fun getMediaId(index: Int) = videos[index].id
}
