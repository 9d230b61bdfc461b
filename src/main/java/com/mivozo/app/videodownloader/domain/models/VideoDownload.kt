/*
 * Domain form of a download row, plus its mapping from the database entity.
 */
package com.mivozo.app.videodownloader.domain.models

import android.net.Uri
import com.mivozo.app.videodownloader.base.entities.database.DBVideoDownload

/** status: 0 added, 1 in progress (max, progress in bytes), 3 done (file_uri), 4 error. */
data class VideoDownload(
    val id: String,
    val resolution: String,
    val status: Int,
    val max: Long,
    val progress: Long,
    val seen: Boolean,
    val file_uri: Uri?,
    val created_at: Long,
    val updated_at: Long
)

/**
 * Copies each field in declaration order, and no value is converted.
 */
fun DBVideoDownload.toVideoDownload() =
    VideoDownload(id, resolution, status, max, progress, seen, file_uri, created_at, updated_at)
