/*
 * Drives MusicPlayerActivity with a recording player in place of the YouTube iframe and calls
 * PlayerControlsListener's callbacks by hand. The test opens the player from the first J-POP row,
 * then checks what gets loaded on ready, on a row click, on next and previous (including
 * wrap-around), and at the end of a video with repeat off and on. It then checks the play and
 * fullscreen buttons and, after destroy, the main screen's selected-player layout.
 */
package best.hh.musicplayerapp

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import best.hh.musicplayerapp.musicplayer.MusicPlayerActivity
import best.hh.musicplayerapp.musicplayer.PlayerControlsListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PlayerTest : AppTest() {

    /** The YouTube iframe never gets ready here: this player records what the app asks of it. */
    class RecordingPlayer : YouTubePlayer {
        /**
         * Records calls in order; assertions compare only the last entry.
         */
        val calls = mutableListOf<String>()
        override fun loadVideo(videoId: String, startSeconds: Float) { calls += "load $videoId" }
        override fun cueVideo(videoId: String, startSeconds: Float) { calls += "cue $videoId" }
        override fun play() { calls += "play" }
        override fun pause() { calls += "pause" }
        /**
         * Calls that no check needs record nothing.
         */
        override fun mute() {}
        override fun unMute() {}
        override fun setVolume(volumePercent: Int) {}
        override fun seekTo(time: Float) { calls += "seek $time" }
        override fun setPlaybackRate(playbackRate: PlayerConstants.PlaybackRate) {}
        /**
         * Reports success without keeping the listener, so no events arrive; the test calls the
         * listener methods itself.
         */
        override fun addListener(listener: YouTubePlayerListener) = true
        override fun removeListener(listener: YouTubePlayerListener) = true
    }

    @Test
    fun playerPlaysTheCurrentSongAndMovesThroughThePlaylist() {
        val main = launchMain()
        main.showTab(0).row(0).findViewById<View>(R.id.content_layout).performClick()
        idle()
        val controller = Robolectric.buildActivity(MusicPlayerActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val player = controller.get()
        idle()
        val playlist = mainViewModel.currentPlayingMusicList.value!!.map { it.videoId }
        val current = mainViewModel.currentPlayingMusic.value!!
        val at = playlist.indexOf(current.videoId)
        // Wraps in both directions, e.g. with 13 songs, at = 12 and offset 1: (12 + 1 + 13) % 13 =
        // 0, the first song; adding size keeps offsets down to -size from going negative.
        fun id(offset: Int) = playlist[(at + offset + playlist.size) % playlist.size]

        val tube = RecordingPlayer()
        val listener = PlayerControlsListener(player)
        // Being ready loads the song the view model already holds.
        listener.onReady(tube)
        assertEquals("load ${current.videoId}", tube.calls.last())
        assertEquals(current.title, player.findViewById<TextView>(R.id.musicTitleTextView).text.toString())

        val list = player.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(playlist.size, list.adapter!!.itemCount)
        // Row at + 1 exists only while the current song is not the last one.
        list.row(at + 1).findViewById<View>(R.id.content_layout).performClick()
        assertEquals("load ${id(1)}", tube.calls.last())

        player.findViewById<View>(R.id.btnNext).performClick()
        assertEquals("load ${id(2)}", tube.calls.last())
        player.findViewById<View>(R.id.btnPrevious).performClick()
        assertEquals("load ${id(1)}", tube.calls.last())

        // the seek bar reaching the end moves to the next song, or repeats it
        listener.onVideoDuration(tube, 200f)
        // A 200 s second against a 200 s duration is the end, so the next song (id(2)) is loaded.
        listener.onCurrentSecond(tube, 200f)
        assertEquals("load ${id(2)}", tube.calls.last())
        player.findViewById<View>(R.id.btnRepeat).performClick()
        listener.onCurrentSecond(tube, 10f)
        listener.onCurrentSecond(tube, 200f)
        // With repeat on, reaching the end seeks to 0 instead of loading another song.
        assertEquals("seek 0.0", tube.calls.last())

        // previous and next wrap around the playlist
        list.row(0).findViewById<View>(R.id.content_layout).performClick()
        player.findViewById<View>(R.id.btnPrevious).performClick()
        // Starting from row 0, previous lands on the last song and next comes back to the first.
        assertEquals("load ${playlist.last()}", tube.calls.last())
        player.findViewById<View>(R.id.btnNext).performClick()
        assertEquals("load ${playlist.first()}", tube.calls.last())

        player.findViewById<View>(R.id.playPauseButton).performClick()
        assertEquals("play", tube.calls.last())
        player.findViewById<View>(R.id.enterExitFullscreenButton).performClick()
        assertTrue(player.findViewById<YouTubePlayerView>(R.id.youtube_player_view).isFullScreen())

        controller.pause().stop().destroy()
        idle()
        // Destroying the player lets onDestroy show the main screen's layout again, once the
        // looper is idled.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.selectedPlayerLayout).visibility)
    }
}
