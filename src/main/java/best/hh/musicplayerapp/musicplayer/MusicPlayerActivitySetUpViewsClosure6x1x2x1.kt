package best.hh.musicplayerapp.musicplayer

import android.view.View

import best.hh.musicplayerapp.data.ContentData

internal class MusicPlayerActivitySetUpViewsClosure6x1x2x1(
    private val closure: MusicPlayerActivitySetUpViewsClosure6,
    private val item: ContentData.Item
) : View.OnClickListener {
    override fun onClick(v: View?) {
        closure.activity.mainViewModel.cueMusic(item)
    }
}
