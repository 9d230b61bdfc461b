/*
 * Pairs a video with its download row, for the downloads list.
 */
package com.mivozo.app.videodownloader.domain.models

data class VideoAndVideoDownload(val video: Video, val download: VideoDownload)
