/*
 * Implements VideoPlaylistRepository with an empty body, holding the database, the DAOs and the
 * prefs as public properties that VideoPlaylistTask reads directly.
 */
package com.mivozo.app.videodownloader.base.repository

import com.mivozo.app.videodownloader.base.database.AppDatabase
import com.mivozo.app.videodownloader.base.database.dao.VideoDao
import com.mivozo.app.videodownloader.base.database.dao.VideoPlaylistDao
import com.mivozo.app.videodownloader.core.prefs.AppPrefs
import com.mivozo.app.videodownloader.domain.repositories.VideoPlaylistRepository

class VideoPlaylistRepositoryImpl(
    val appDatabase: AppDatabase,
    val videoPlaylistDao: VideoPlaylistDao,
    val videoDao: VideoDao,
    val appPrefs: AppPrefs
) : VideoPlaylistRepository
