/*
 * Connects the YouTube player to the music player screen. Once the player is ready, it is stored
 * on the activity, the current song starts, and the custom play/pause, seek bar and fullscreen
 * controls are wired to it. The seek bar works in whole seconds: its maximum is set from the video
 * duration, and its progress is updated each time the player reports the current second. When
 * progress reaches the maximum, the video either restarts or moves to the next song, so
 * end-of-track handling depends on onVideoDuration having set the maximum first.
 */
package best.hh.musicplayerapp.musicplayer

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import best.hh.musicplayerapp.R
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener

class PlayerControlsListener(private val activity: MusicPlayerActivity) : AbstractYouTubePlayerListener() {
    override fun onReady(youTubePlayer: YouTubePlayer) {
        activity.youTubePlayer = youTubePlayer
        activity.youTubePlayer?.let {
            val currentSong = activity.mainViewModel.currentPlayingMusic.value
            if (currentSong != null) {
                activity.playMusic(currentSong)
            }
            // add listeners
            it.addListener(activity.playerTracker)
            // hide progressbar
            activity.findViewById<ProgressBar>(R.id.music_progressbar)?.setVisibility(View.GONE)

            // custom play pause button
            val playPauseButton = activity.findViewById<ImageView>(R.id.playPauseButton)
            playPauseButton.setOnClickListener { _ ->
                if (activity.playerTracker.state == PlayerConstants.PlayerState.PLAYING) {
                    it.pause()
                } else {
                    it.play()
                }
            }

            val videoSeekbar = activity.findViewById<AppCompatSeekBar>(R.id.playerSeekBar)
            videoSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Progress and max are both truncated seconds. With a 215.7-second video the
                    // max is 215, and the end action fires once the reported second reaches 215.
                    // It also fires when the user drags the thumb to the end.
                    if (seekBar.max == progress) {
                        // play/next/repeat
                        if (activity.mainViewModel.isRepeatMusic.value == true) {
                            it.seekTo(0f)
                        } else {
                            activity.mainViewModel.moveToNextMusic(true)
                        }
                    }
                    // Only user drags seek. Updates from onCurrentSecond also arrive here with
                    // fromUser false and must not trigger a seek.
                    if (fromUser) {
                        it.seekTo(progress.toFloat())
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) { }

                override fun onStopTrackingTouch(seekBar: SeekBar) { }

            })

            val enterExitFullscreenButton = activity.findViewById<LinearLayout>(R.id.enterExitFullscreenButton)
            enterExitFullscreenButton.setOnClickListener {
                activity.doEnterAndExitFullScreen()
            }

            val enterExitFullscreenButtonInScreen = activity.findViewById<ImageView>(R.id.enterExitFullscreenButtonInScreen)
            enterExitFullscreenButtonInScreen.setOnClickListener {
                activity.doEnterAndExitFullScreen()
            }
        }
    }

    override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
        super.onCurrentSecond(youTubePlayer, second)

        activity.findViewById<AppCompatSeekBar>(R.id.playerSeekBar)?.setProgress(second.toInt())
    }

    override fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) {
        super.onVideoDuration(youTubePlayer, duration)

        activity.findViewById<AppCompatSeekBar>(R.id.playerSeekBar)?.setMax(duration.toInt())
    }
}
