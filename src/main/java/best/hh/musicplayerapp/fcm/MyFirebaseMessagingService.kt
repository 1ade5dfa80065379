/*
 * Receives Firebase Cloud Messaging pushes, updates the launcher badge from a count kept in
 * SharedHelper, and, when notifications are enabled there, turns the message's data fields into a
 * system notification. onMessageReceived logs the payload, then passes the title, content, url,
 * marketUrl, isVibrate and siteUrl data entries to sendNotification, which picks a notification
 * layout based on which fields are present. Every posted notification goes through
 * createOreoChannel first, so the channel exists on Android 8 and later. Picture layouts download
 * their image synchronously through getBitmapFromURL.
 */
package best.hh.musicplayerapp.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat

import best.hh.musicplayerapp.R
import best.hh.musicplayerapp.main.MainActivity
import best.hh.musicplayerapp.util.SharedHelper

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

import me.leolin.shortcutbadger.ShortcutBadger

class MyFirebaseMessagingService : FirebaseMessagingService() {

  private val TAG = "MyFirebaseMsgService"
  /**
   * Every builder below and createOreoChannel use this id, so a notification only lands in the
   * channel that createOreoChannel registers if the two stay equal.
   */
  private val CHANNEL_ID = "MessagingChannel"

  override fun onMessageReceived(remoteMessage: RemoteMessage?) {
    // SharedHelper is initialised with the application before any of its getters and setters run
    // below.
    SharedHelper.init(application)

    // Both the message and its sender are dereferenced with !!, so a null message or sender throws
    // a NullPointerException before anything else happens.
    Log.d(TAG, "From: " + remoteMessage!!.from!!)

    // 수신된 메세지 확인점
    if (remoteMessage.data.isNotEmpty()) {
      Log.d(TAG, "Message data payload: " + remoteMessage.data)

      handleNow()
    }

    if (remoteMessage.notification != null) {
      // The body is also forced with !!, so a notification block without a body throws here.
      Log.d(TAG, "Message Notification Body: " + remoteMessage.notification!!.body!!)
    }

    SharedHelper.setNotificationCount(SharedHelper.getNotificationCount())

    // The launcher badge is set to the count currently stored in SharedHelper.
    ShortcutBadger.applyCount(this, SharedHelper.getNotificationCount())

    // Only the data map is read, never the notification block. A message that carries only a
    // notification block passes all nulls, falls into the blank-title branch of sendNotification
    // and posts nothing from here.
    if (SharedHelper.getNotificationEnabled()) {
      sendNotification(
        remoteMessage.data.get("title"),
        remoteMessage.data.get("content"),
        remoteMessage.data.get("url"),
        remoteMessage.data.get("marketUrl"),
        remoteMessage.data.get("isVibrate"),
        remoteMessage.data.get("siteUrl")
      )
    }
  }

  private fun handleNow() {
    Log.d(TAG, "Short lived task is done.")
  }

  /**
   * Branches are tried in a fixed order: url and marketUrl, then marketUrl alone, then siteUrl,
   * then url alone, then blank title or content, then plain text. For example, url blank with
   * marketUrl "com.example" takes the second branch, while siteUrl is used only when marketUrl is
   * blank.
   */
  private fun sendNotification(
    title: String? = "",
    content: String? = "",
    url: String?,
    marketUrl: String?,
    isVibrate: String?,
    siteUrl: String?
  ) {
    val resources = this.baseContext.resources
    // The mipmap name is read from a string resource and resolved to an id at runtime, so the
    // large icon can be changed through resources alone.
    val name = resources.getIdentifier(getString(R.string.mipmapres), "mipmap", baseContext.packageName)

    val bitmap = BitmapFactory.decodeResource(this.resources, name)

    // 큰이미지가 있는경우 URL이 있는경우 이동 URL있는경우 큰이미지 자체가 URL
    if (!url.isNullOrBlank() && !marketUrl.isNullOrBlank()) {
      val intent = Intent(Intent.ACTION_VIEW)
      intent.data = Uri.parse("market://details?id=" + marketUrl)

      val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT)

      val notificationBuilder: NotificationCompat.Builder = NotificationCompat.Builder(this, CHANNEL_ID)
      val soundUri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

      notificationBuilder.setSmallIcon(R.drawable.notification) // 노티피케이션 아이콘
        .setLargeIcon(bitmap) // 노티피케이션 확장시 보여지는 아이콘
        .setContentTitle(title) // 노티피케이션 제목
        .setContentText(content) // 노티피케이션 대부분 내용
        .setAutoCancel(true) // 클릭시 자동으로 제거
        .setPriority(android.app.Notification.PRIORITY_MAX) // 확장시 중요도
        .setSound(soundUri) // 노티피케이션 소리
        .setContentIntent(pendingIntent)// 노티피케이션 이동

      val style = NotificationCompat.BigPictureStyle(notificationBuilder) // 확장뷰 설정
        .setBigContentTitle(title)
      // getBitmapFromURL blocks while it downloads the picture. A null result leaves the expanded
      // view without an image.
      style.bigPicture(getBitmapFromURL(url))

      notificationBuilder.setStyle(style)
      val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

      createOreoChannel()
      // The id keeps only the low 32 bits of the current milliseconds, so it can be negative. Each
      // post gets a fresh id, so it normally adds a new notification instead of replacing an
      // earlier one.
      notificationManager.notify(System.currentTimeMillis().toInt(), notificationBuilder.build())
    } else if (!marketUrl.isNullOrBlank()) { // marketUrl이 존재하다
      val intent = Intent(Intent.ACTION_VIEW)
      intent.data = Uri.parse("market://details?id=" + marketUrl)

      val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT)

      val notificationBuilder: NotificationCompat.Builder = NotificationCompat.Builder(this, CHANNEL_ID)
      val soundUri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

      notificationBuilder.setSmallIcon(R.drawable.notification) // 노티피케이션 아이콘
        .setLargeIcon(bitmap) // 노티피케이션 확장시 보여지는 아이콘
        .setContentTitle(title) // 노티피케이션 제목
        .setContentText(content) // 노티피케이션 대부분 내용
        .setAutoCancel(true) // 클릭시 자동으로 제거
        .setPriority(android.app.Notification.PRIORITY_MAX) // 확장시 중요도
        .setSound(soundUri) // 노티피케이션 소리
        .setContentIntent(pendingIntent)// 노티피케이션 이동

      val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager


      createOreoChannel()
      notificationManager.notify(System.currentTimeMillis().toInt(), notificationBuilder.build())
    } else if (!siteUrl.isNullOrBlank()) {
      val intent = Intent(Intent.ACTION_VIEW)
      // siteUrl is parsed as-is, so whatever app handles its scheme opens it.
      intent.data = Uri.parse(siteUrl)

      val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT)

      val notificationBuilder: NotificationCompat.Builder = NotificationCompat.Builder(this, CHANNEL_ID)
      val soundUri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

      notificationBuilder.setSmallIcon(R.drawable.notification) // 노티피케이션 아이콘
        .setLargeIcon(bitmap) // 노티피케이션 확장시 보여지는 아이콘
        .setContentTitle(title) // 노티피케이션 제목
        .setContentText(content) // 노티피케이션 대부분 내용
        .setAutoCancel(true) // 클릭시 자동으로 제거
        .setPriority(android.app.Notification.PRIORITY_MAX) // 확장시 중요도
        .setSound(soundUri) // 노티피케이션 소리
        .setContentIntent(pendingIntent)// 노티피케이션 이동

      val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager


      createOreoChannel()
      notificationManager.notify(System.currentTimeMillis().toInt(), notificationBuilder.build())
    } else if (!url.isNullOrBlank()) {
      val notificationBuilder: NotificationCompat.Builder = NotificationCompat.Builder(this, CHANNEL_ID)
      //pendingIntent용 intent를 담아서 내비게이션 화면으로 동작하게 한다.
      val intent = Intent(this, MainActivity::class.java)
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
      val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT)
      val soundUri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
      notificationBuilder.setSmallIcon(R.drawable.notification) // 노티피케이션 아이콘
        .setLargeIcon(bitmap) // 노티피케이션 확장시 보여지는 아이콘
        .setContentTitle(title) // 노티피케이션 제목
        .setContentText(content) // 노티피케이션 대부분 내용
        .setAutoCancel(true) // 클릭시 자동으로 제거
        .setPriority(android.app.Notification.PRIORITY_MAX) // 확장시 중요도
        .setSound(soundUri) // 노티피케이션 소리
        .setContentIntent(pendingIntent)// 노티피케이션 이동

      val style = NotificationCompat.BigPictureStyle(notificationBuilder) // 확장뷰 설정
        .setBigContentTitle(title)
      style.bigPicture(getBitmapFromURL(url))

      notificationBuilder.setStyle(style)

      val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

      createOreoChannel()
      notificationManager.notify(System.currentTimeMillis().toInt(), notificationBuilder.build())
    } else if (title.isNullOrBlank() || content.isNullOrBlank()) {

    } else {
      val notificationBuilder: NotificationCompat.Builder = NotificationCompat.Builder(this, CHANNEL_ID)
      //pendingIntent용 intent를 담아서 내비게이션 화면으로 동작하게 한다.
      val intent = Intent(this, MainActivity::class.java)
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
      val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT)
      val soundUri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
      notificationBuilder.setSmallIcon(R.drawable.notification) // 노티피케이션 아이콘
        .setLargeIcon(bitmap) // 노티피케이션 확장시 보여지는 아이콘
        .setContentTitle(title) // 노티피케이션 제목
        .setContentText(content) // 노티피케이션 대부분 내용
        .setAutoCancel(true) // 클릭시 자동으로 제거
        .setStyle(NotificationCompat.BigTextStyle())
        .setContentIntent(pendingIntent)// 노티피케이션 이동

      // The String? equals extension returns false for null, so sound and maximum priority are
      // added only when isVibrate is exactly "true".
      if (isVibrate.equals("true")) {
        notificationBuilder.setPriority(android.app.Notification.PRIORITY_MAX) // 확장시 중요도
          .setSound(soundUri) // 노티피케이션 소리
      }

      val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

      createOreoChannel()
      notificationManager.notify(System.currentTimeMillis().toInt(), notificationBuilder.build())
    }
  }


  /**
   * On API 26 and later a notification posted to an unregistered channel is not shown. Creating a
   * channel whose id already exists does not reset its importance or vibration, so repeated calls
   * before each notify are harmless.
   */
  private fun createOreoChannel() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val manager = getSystemService(NotificationManager::class.java)

      if (manager != null) {
        val channel = NotificationChannel(CHANNEL_ID, "Default",
          NotificationManager.IMPORTANCE_HIGH)
        // Vibration is set on the channel, so on API 26 and later it applies to every notification
        // in it, regardless of isVibrate.
        channel.enableVibration(true)

        manager.createNotificationChannel(channel)
      }
    }
  }

  /**
   * Opens a plain URL connection and decodes the response body into a Bitmap; a null src yields
   * null without any network call.
   */
  private fun getBitmapFromURL(src: String?): Bitmap? {
    if (src == null) {
      return null
    }
    try {
      val url = URL(src)
      val connection = url.openConnection() as HttpURLConnection
      connection.doInput = true
      connection.connect()
      val input = connection.inputStream
      return BitmapFactory.decodeStream(input)
    } catch (e: IOException) {
      return null
    }
  }

  /**
   * The new token is handed only to the superclass. The follow-up instance-id request gets a
   * success listener that takes no action.
   */
  override fun onNewToken(token: String?) {
    super.onNewToken(token)

    FirebaseInstanceId.getInstance().instanceId
      .addOnSuccessListener { }
  }
}
