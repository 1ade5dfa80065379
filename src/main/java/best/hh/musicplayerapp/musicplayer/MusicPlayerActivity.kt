/*
 * Plays the view model's current song in an embedded YouTube player and lists the current playlist
 * below it. The activity keeps no playlist state of its own. Two LiveData observers copy the list
 * into dataSource and pass each new current song to playMusic. The previous, next and repeat
 * buttons only write into the view model, so each change comes back through those observers.
 * playMusic only sets the title until youTubePlayer has been assigned.
 */
package best.hh.musicplayerapp.musicplayer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import best.hh.musicplayerapp.BaseActivity
import best.hh.musicplayerapp.R
import best.hh.musicplayerapp.data.ContentData
import best.hh.musicplayerapp.extensions.html
import best.hh.musicplayerapp.extensions.loadOrCueVideo
import best.hh.musicplayerapp.main.MainViewModel
import best.hh.musicplayerapp.noti.NotificationUtils

import com.afollestad.recyclical.datasource.DataSource
import com.afollestad.recyclical.datasource.dataSourceTypedOf
import com.afollestad.recyclical.setup
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject

class MusicPlayerActivity : BaseActivity() {

    /**
     * Starts empty; the playlist observer replaces all of its contents on each emission.
     */
    val dataSource: DataSource<ContentData.Item> = dataSourceTypedOf(ArrayList())
    val mainViewModel: MainViewModel by inject()
    var youTubePlayer: YouTubePlayer? = null
    val playerTracker = YouTubePlayerTracker()

    private lateinit var youTubePlayerView: YouTubePlayerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_music_player)

        youTubePlayerView = findViewById(R.id.youtube_player_view)
        lifecycle.addObserver(youTubePlayerView)
        youTubePlayerView.addYouTubePlayerListener(PlayerControlsListener(this))

        findViewById<RecyclerView>(R.id.recyclerView).setup(PlaylistSetup(this))

        // Clear then addAll, so a re-emitted list replaces the rows instead of duplicating them.
        mainViewModel.currentPlayingMusicList.observe(this, Observer {
            dataSource.clear()
            dataSource.addAll(it)
        })

        // LiveData gives a new observer the value it already holds, so a song chosen before this
        // screen opened arrives here once the activity starts.
        mainViewModel.currentPlayingMusic.observe(this, Observer {
            playMusic(it)
        })

        findViewById<ImageView>(R.id.btnPrevious).setOnClickListener {
            mainViewModel.moveToNextMusic(false)
        }
        findViewById<ImageView>(R.id.btnNext).setOnClickListener {
            mainViewModel.moveToNextMusic(true)
        }

        val btnRepeat = findViewById<ImageView>(R.id.btnRepeat)
        btnRepeat.setOnClickListener {
            // A null value counts as off, so the first tap turns repeat on.
            mainViewModel.isRepeatMusic.value = mainViewModel.isRepeatMusic.value != true
        }
        mainViewModel.isRepeatMusic.observe(this, Observer {
            btnRepeat.alpha = if (it) 1f else 0.4f
        })
    }

    fun playMusic(item: ContentData.Item) {
        findViewById<TextView>(R.id.musicTitleTextView).html(item.title)
        youTubePlayer?.let {
            it.loadOrCueVideo(lifecycle, item.videoId, 0f)

            // サムネイルを同期で読み込むため、メインスレッド以外で通知を表示
            val context = applicationContext
            // GlobalScope is not tied to this activity, so the job can still run after the
            // activity is destroyed.
            GlobalScope.launch(Dispatchers.IO) {
                NotificationUtils.showNotification(context, item, getString(R.string.appname))
            }
        }
    }

    fun doEnterAndExitFullScreen() {
        youTubePlayerView.toggleFullScreen()
    }

    override fun onDestroy() {
        super.onDestroy()
        // PlayerTest checks that the main screen's selectedPlayerLayout is visible again after
        // this; SongTabTest shows it hidden while the player opens.
        mainViewModel.showSelectedPlayerLayout(true)
    }

    companion object {
        enum class FROM {
            SELECTED_SONG, BOOKMARK, SELECTED_CHECKBOX
        }

        fun start(context: Context) {
            context.startActivity(Intent(context, MusicPlayerActivity::class.java))
        }

        fun startOnTop(context: Context) {
            val intent = Intent(context, MusicPlayerActivity::class.java)
            // If an instance is already in the task, CLEAR_TOP finishes the activities above it
            // and SINGLE_TOP hands the intent to that instance instead of creating another one.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            context.startActivity(intent)
        }
    }
}
