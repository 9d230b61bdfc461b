/*
 * Exposes the app's videos and video_downloads tables to other apps as a read-only content
 * provider. A URI matcher maps the two paths under one fixed authority to codes 1 and 2, and both
 * getType and query switch on that code. On each call, query pulls the two DAOs from the Hilt
 * singleton component through the nested entry point interface rather than through field
 * injection. Insert, update and delete never touch any data.
 */
package com.mivozo.app.videodownloader.base.database.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri

import com.blankj.utilcode.util.LogUtils
import com.mivozo.app.videodownloader.base.database.dao.VideoDao
import com.mivozo.app.videodownloader.base.database.dao.VideoDownloadDao

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

class VideoDownloaderAppContentProvider : ContentProvider() {

    /**
     * Code 1 is the videos path and code 2 is video_downloads; any other URI matches NO_MATCH
     * (-1), which both switches treat as unknown.
     */
    @JvmField
    val uriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
        addURI("com.mobiletoolsjsc.app.videodownloader.provider", "videos", 1)
        addURI("com.mobiletoolsjsc.app.videodownloader.provider", "video_downloads", 2)
    }

    override fun getType(uri: Uri): String? {
        val contentType = when (uriMatcher.match(uri)) {
            1 -> "vnd.android.cursor.dir/vnd.${uri.authority}.videos"
            2 -> "vnd.android.cursor.dir/vnd.${uri.authority}.video_downloads"
            else -> null
        }
        LogUtils.d("ContentProvider: getType(): $uri - return: $contentType")
        return contentType
    }

    override fun onCreate(): Boolean {
        LogUtils.d("AppContentProvider created: $callingPackage")
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        LogUtils.d("Query content: $uri")

        // A provider with no attached context cannot reach the Hilt graph, so query fails here
        // instead of returning null.
        val appContext = context?.applicationContext ?: throw IllegalStateException()
        val hiltEntryPoint = EntryPointAccessors.fromApplication(
            appContext,
            AppContentProviderEntryPoint::class.java
        )

        val videoDao = hiltEntryPoint.videoDao()
        val downloadDao = hiltEntryPoint.downloadDao()
        // An unmatched URI leaves this null, and it is returned as is; projection, selection and
        // sortOrder are ignored for both tables.
        var cursor: Cursor? = null
        when (uriMatcher.match(uri)) {
            1 -> {
                cursor = videoDao.getCursor()
            }
            2 -> {
                cursor = downloadDao.getCursor()
            }
        }
        return cursor
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return -1
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return -1
    }

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface AppContentProviderEntryPoint {
        fun videoDao(): VideoDao
        fun downloadDao(): VideoDownloadDao
    }
}
