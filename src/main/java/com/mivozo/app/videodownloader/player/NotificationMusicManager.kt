/*
 * Sets up the playback notification. On API 26+ it first creates the low-importance, badge-free
 * "NOW_PLAYING" channel, then builds ExoPlayer's PlayerNotificationManager with id 45881 on that
 * channel. It binds the manager to the session token and routes next and previous through
 * MusicControlDispatcher. The inner DescriptionAdapter takes title, text, tap intent and artwork
 * from the controller's current metadata, loading artwork on the given coroutine scope. No
 * notification is tied to playback until showNotificationForPlayer supplies a player.
 */
package com.mivozo.app.videodownloader.player

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.mobiletoolsjsc.app.videodownloader.R
import com.mivozo.app.videodownloader.core.imageloader.GlobalImageLoader
import com.mivozo.app.videodownloader.player.video.VideoQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NotificationMusicManager(
    private val context: Context,
    token: MediaSessionCompat.Token,
    mediaControllerCompat: MediaControllerCompat,
    queue: VideoQueue,
    private val coroutineScope: CoroutineScope,
    private val globalImageLoader: GlobalImageLoader
) {

    private val notificationManager: PlayerNotificationManager

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This local is the system NotificationManager, used only to register the channel; it
            // shadows the PlayerNotificationManager field.
            val notificationManager: NotificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notificationChannel = NotificationChannel(
                "NOW_PLAYING",
                context.getString(R.string.notification_channel),
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                description = context.getString(R.string.notification_channel_description)
                setShowBadge(false)
            }
            notificationManager.createNotificationChannel(notificationChannel)
        }

        // The channel id passed here must equal the one registered above for the notification to
        // post on API 26+.
        notificationManager =
            PlayerNotificationManager.Builder(
                context,
                45881,
                "NOW_PLAYING",
                DescriptionAdapter(mediaControllerCompat)
            ).build()
        notificationManager.setMediaSessionToken(token)
        notificationManager.setSmallIcon(R.drawable.ic_stat_music)
        notificationManager.setControlDispatcher(MusicControlDispatcher(mediaControllerCompat, queue))
    }

    fun showNotificationForPlayer(player: Player) {
        // Passing the player lets the manager follow its state and update or remove the
        // notification as playback changes.
        notificationManager.setPlayer(player)
    }

    /**
     * Declared inner so it can reach the outer coroutineScope, context and globalImageLoader.
     */
    inner class DescriptionAdapter(private val controller: MediaControllerCompat) :
        PlayerNotificationManager.MediaDescriptionAdapter {
        /**
         * These two fields cache the last requested artwork uri and its loaded bitmap.
         */
        var currentIconUri: Uri? = null
        var currentBitmap: Bitmap? = null
        private var isLoadingBitmap = false
        private var defaultBitmap: Bitmap? = null


        init {
            // The fallback image is decoded off the main thread. Until that finishes,
            // defaultBitmap is null, so early calls can return no icon.
            coroutineScope.launch(Dispatchers.IO) {
                defaultBitmap =
                    BitmapFactory.decodeResource(context.resources, R.drawable.ic_default_video)
            }
        }

        override fun createCurrentContentIntent(player: Player): PendingIntent? =
            controller.sessionActivity

        /**
         * The template turns a missing subtitle or title into the literal text "null".
         */
        override fun getCurrentContentText(player: Player) =
            "${controller.metadata?.description?.subtitle}"

        override fun getCurrentContentTitle(player: Player) =
            "${controller.metadata?.description?.title}"

        override fun getCurrentLargeIcon(
            player: Player,
            callback: PlayerNotificationManager.BitmapCallback
        ): Bitmap? {
            val iconUri = controller.metadata?.description?.iconUri
            // On a new uri, this records the uri, starts a load and returns the fallback. For
            // example, the first call with uri A returns defaultBitmap, and repeat calls with A
            // return it while isLoadingBitmap is true. Once A's bitmap arrives it is pushed
            // through the callback, and later calls return it. If uri B arrives during A's load,
            // A's result is discarded.
            return if (currentIconUri != iconUri) {
                // Cache the bitmap for the current song so that successive calls to
                // `getCurrentLargeIcon` don't cause the bitmap to be recreated.
                currentIconUri = iconUri
                isLoadingBitmap = true

                coroutineScope.launch(Dispatchers.IO) {
                    // Artwork is requested at 144 by 144.
                    val bitmap = globalImageLoader.getBitmapFromUri(iconUri, 144, 144)
                    // A load overtaken by a newer uri is dropped; the newer load ends loading.
                    if (currentIconUri != iconUri) return@launch
                    currentBitmap = bitmap
                    // A null bitmap skips the callback but still clears the loading flag, so later
                    // calls for that uri return null rather than the fallback.
                    currentBitmap?.let { callback.onBitmap(it) }
                    isLoadingBitmap = false
                }

                defaultBitmap
            } else {
                if (isLoadingBitmap) {
                    defaultBitmap
                } else {
                    currentBitmap
                }
            }
        }
    }
}
