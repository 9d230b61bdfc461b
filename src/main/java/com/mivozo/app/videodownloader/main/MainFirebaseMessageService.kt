/*
 * When a push message arrives with a data payload, reads its "package" value, saves it in AppPrefs
 * under "remote_package" and posts a fixed update notification. Tapping the notification opens
 * MainActivity with that package as an extra. Messages with no data post nothing. The
 * "push_notification" channel is created on API 26+ just before posting.
 */
package com.mivozo.app.videodownloader.main

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.blankj.utilcode.util.LogUtils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.mobiletoolsjsc.app.videodownloader.R
import com.mivozo.app.videodownloader.core.prefs.AppPrefs

class MainFirebaseMessageService : FirebaseMessagingService() {
    // The new token is not used.
    override fun onNewToken(token: String) {
    }

    override fun onMessageReceived(message: RemoteMessage?) {
        // Only data messages are handled; a message whose data map is empty posts nothing.
        if (message!!.data.isNotEmpty()) {

            // A message without the "package" key yields an empty string, which is still stored
            // and passed on like any other value.
            val pkgName = message.data.getOrDefault("package", "")

            LogUtils.d("Receive message package: $pkgName")
            val prefs = AppPrefs(this)
            prefs.put("remote_package", pkgName)
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("package", pkgName)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

            val pendingIntent: PendingIntent
            // Both branches use request code 0 with FLAG_UPDATE_CURRENT, so one PendingIntent is
            // reused and its extras are replaced by the latest package. Only the flag combined
            // with it differs between branches.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getActivity(
                    this, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )

            } else {
                pendingIntent = PendingIntent.getActivity(
                    this, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT
                )
            }

            val bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_update_now)
            val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val builder =
                NotificationCompat.Builder(this, "push_notification").apply {
                    setSmallIcon(R.drawable.ic_stat_update_now)
                    setContentTitle("New Version Available")
                    setContentText("Please update new version to continue use this app!")
                    setAutoCancel(true)
                    setSound(soundUri)
                    setContentIntent(pendingIntent)
                    setLargeIcon(bitmap)
                    // The decoded drawable is used both as the large icon and as the expanded
                    // picture; bigLargeIcon(null) hides the large icon while the notification is
                    // expanded.
                    setStyle(NotificationCompat.BigPictureStyle()
                        .bigPicture(bitmap)
                        .bigLargeIcon(null))
                }

            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // This runs on every message; creating a channel whose id already exists does not add
            // a second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    "push_notification",
                    "Push Notification",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                notificationManager.createNotificationChannel(channel)
            }

            // The fixed id 0 makes each new message replace the previous update notification
            // instead of stacking.
            notificationManager.notify(0, builder.build())
        }
    }
}
