/*
 * Implements VideoDownloadRepository with no members of its own, exposing only the download and
 * video DAOs given at construction.
 */
package com.mivozo.app.videodownloader.base.repository

import com.mivozo.app.videodownloader.base.database.dao.VideoDao
import com.mivozo.app.videodownloader.base.database.dao.VideoDownloadDao
import com.mivozo.app.videodownloader.domain.repositories.VideoDownloadRepository

class VideoDownloadRepositoryImpl(
    val videoDownloadDao: VideoDownloadDao,
    val videoDao: VideoDao,
) : VideoDownloadRepository
