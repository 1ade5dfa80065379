/*
 * Shows and removes one ongoing music notification whose custom layout displays the current item's
 * title and thumbnail. showNotification builds the layout, wires its buttons to PendingIntents,
 * loads the artwork synchronously, makes sure the channel exists and then posts under id 0.
 * cancelNotification clears the app's notifications. The channel id, appname plus "ID", is shared
 * by the builder and createOreoChannel, and both public methods store the system
 * NotificationManager in a shared field.
 */
package best.hh.musicplayerapp.noti

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.text.HtmlCompat

import best.hh.musicplayerapp.R
import best.hh.musicplayerapp.data.ContentData
import best.hh.musicplayerapp.main.MainActivity

import com.bumptech.glide.Glide

object NotificationUtils {
    fun showNotification(context: Context, item: ContentData.Item, appName: String) {
        val notiRemoteView = RemoteViews(context.packageName, R.layout.status_bar_expanded)
        val clickIntent = Intent(context, MainActivity::class.java)
        clickIntent.putExtra("video", item)
        clickIntent.action = context.packageName + ".action.main"
        clickIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras, so a tap delivers the most recently shown item.
        val clickPendingIntent = PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        notiRemoteView.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_play)
        notiRemoteView.setTextViewText(R.id.status_bar_artist_name, HtmlCompat.fromHtml(item.title, HtmlCompat.FROM_HTML_MODE_LEGACY))

        val hideIntent = Intent(context, NotificationButtonListener::class.java)
        hideIntent.action = HIDE_NOTI_ACTION
        // Sends a broadcast with HIDE_NOTI_ACTION to NotificationButtonListener; since the
        // notification is ongoing and cannot be swiped away, this button gives the user a way to
        // close it.
        val hidePendingIntent = PendingIntent.getBroadcast(context, 0, hideIntent, 0)
        notiRemoteView.setOnClickPendingIntent(R.id.bigViewCloseButton, hidePendingIntent)


        // Previous, play and next all open MainActivity with the item; none of them controls
        // playback directly.
        notiRemoteView.setOnClickPendingIntent(R.id.status_bar_prev, clickPendingIntent)
        notiRemoteView.setOnClickPendingIntent(R.id.status_bar_play, clickPendingIntent)
        notiRemoteView.setOnClickPendingIntent(R.id.status_bar_next, clickPendingIntent)

        // submit().get() blocks until Glide finishes, so this must run off the main thread; any
        // failure loading the thumbnail falls back to the error drawable.
        val bitmap = try {
            Glide.with(context).asBitmap().load(item.thumbnails).submit().get()
        } catch (e: Exception) {
            Glide.with(context).asBitmap().load(R.drawable.error).submit().get()
        }

        notiRemoteView.setImageViewBitmap(R.id.status_bar_album_art, bitmap)

        // This channel id must match the one created in createOreoChannel, or the notification is
        // not shown on API 26 and above.
        val builder = NotificationCompat.Builder(context, context.getString(R.string.appname) + "ID")
            .setSmallIcon(R.drawable.notification)
            .setCustomContentView(notiRemoteView)
            .setCustomBigContentView(notiRemoteView)
            .setContentIntent(clickPendingIntent)
            .setOngoing(true)

        createOreoChannel(context)
        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The fixed id 0 makes each call replace the previous notification instead of adding
        // another.
        notificationManager?.notify(0, builder.build())
    }

    fun cancelNotification(context: Context) {
        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // cancelAll removes every notification posted by the app, not only id 0.
        notificationManager?.cancelAll()

    }

    private fun createOreoChannel(context: Context) {
        // Channels exist only from Android O; on older versions NotificationCompat ignores the
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = context.getSystemService(NotificationManager::class.java)
            notificationManager?.run {
                val channel = NotificationChannel(
                    context.getString(R.string.appname) + "ID",
                    "Default",
                    NotificationManager.IMPORTANCE_LOW
                )
                channel.enableVibration(false)
                createNotificationChannel(channel)
            }
        }
    }
    val HIDE_NOTI_ACTION = "com.helloe.action.hide.noti"
    var notificationManager: NotificationManager? = null
}
