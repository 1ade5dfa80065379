/*
 * Checks notifications from two sources. Playing a song posts a notification from a background
 * coroutine, so the test polls for it. Its tap intent carries the song, and launching the main
 * screen with that intent skips the splash and forwards to the player. The hide broadcast removes
 * it. Each kind of push message posts one notification, except an empty title or disabled
 * notifications. Every push raises the badge count, and the count resets once the main screen
 * launches.
 */
package best.hh.musicplayerapp

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import best.hh.musicplayerapp.data.ContentData
import best.hh.musicplayerapp.fcm.MyFirebaseMessagingService
import best.hh.musicplayerapp.main.MainActivity
import best.hh.musicplayerapp.musicplayer.MusicPlayerActivity
import best.hh.musicplayerapp.musicplayer.PlayerControlsListener
import best.hh.musicplayerapp.noti.NotificationButtonListener
import best.hh.musicplayerapp.noti.NotificationUtils
import best.hh.musicplayerapp.util.SharedHelper
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class NotificationTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The notifications the shadow manager currently holds as posted.
     */
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    @Test
    fun playedSongIsNotifiedItsTapOpensThePlayerAndCloseHidesIt() {
        // Uses controllers rather than launchMain so both activities can be taken through pause,
        // stop and destroy later.
        val mainController = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = mainController.get()
        main.showTab(0).row(0).findViewById<View>(R.id.content_layout).performClick()
        idle()
        val song = mainViewModel.currentPlayingMusic.value!!
        val playerController = Robolectric.buildActivity(MusicPlayerActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        PlayerControlsListener(playerController.get()).onReady(PlayerTest.RecordingPlayer())
        // The notification is posted off the main thread, so the test waits up to 100 × 50 ms = 5
        // s instead of idling the looper.
        for (i in 0 until 100) if (notifications.isEmpty()) Thread.sleep(50)
        assertEquals(1, notifications.size)

        // the tap's CLEAR_TOP closes the activities above and the old main screen first
        val tap = shadowOf(notifications[0].contentIntent).savedIntent
        playerController.pause().stop().destroy()
        mainController.pause().stop().destroy()
        // The "video" extra carries the whole ContentData.Item as a Serializable.
        assertEquals(song.videoId, (tap.getSerializableExtra("video") as ContentData.Item).videoId)
        val opened = launchMain(tap)
        // Launched from the notification, the splash view is hidden; StartTest shows it visible on
        // a normal launch.
        assertEquals(View.GONE, opened.findViewById<View>(R.id.interstitialAdView).visibility)
        val next = shadowOf(opened).nextStartedActivity
        assertEquals(MusicPlayerActivity::class.java.name, next.component!!.className)
        // Masks with and, so other flags on the intent don't affect the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP)
        assertEquals(song.videoId, mainViewModel.currentPlayingMusic.value!!.videoId)

        // Sends the hide action straight to the receiver; afterwards no notification remains.
        NotificationButtonListener().onReceive(app, Intent(NotificationUtils.HIDE_NOTI_ACTION))
        assertEquals(0, notifications.size)
    }

    private fun push(vararg data: Pair<String, String>) {
        // Each pair becomes one data entry of the message, next to a topic sender.
        val bundle = Bundle().apply { putString("from", "/topics/musicplayer"); data.forEach { putString(it.first, it.second) } }
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(bundle))
        // Advancing 10 ms gives the next push a different id, so it cannot replace this one.
        idle(10) // the notification id is the current time
    }

    @Test
    fun eachPushKindPostsOneNotificationAndRaisesTheBadge() {
        val picture = "http://127.0.0.1:9/none.png" // nothing listens: the picture is left out
        push("title" to "新曲", "content" to "聴いてね", "url" to picture, "marketUrl" to "best.hh.other")
        push("title" to "新曲", "content" to "聴いてね", "marketUrl" to "best.hh.other")
        push("title" to "新曲", "content" to "聴いてね", "siteUrl" to "https://example.com/")
        push("title" to "新曲", "content" to "聴いてね", "url" to picture)
        push("title" to "新曲", "content" to "聴いてね", "isVibrate" to "true")
        assertEquals(5, notifications.size)
        val market = "market://details?id=best.hh.other"
        assertEquals(listOf("app", "app", "https://example.com/", market, market),
            notifications.map { shadowOf(it.contentIntent).savedIntent.dataString ?: "app" }.sorted())

        push("title" to "", "content" to "聴いてね")
        SharedHelper.setNotificationEnabled(false)
        push("title" to "新曲", "content" to "聴いてね")
        assertEquals(5, notifications.size)
        // Neither of the last two pushes is shown, yet the badge counts all 7 pushes.
        assertEquals(7, SharedHelper.getNotificationCount())

        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onNewToken("token")
        launchMain()
        // The count is back to 0 once the main screen has launched.
        assertEquals(0, SharedHelper.getNotificationCount())
    }
}
