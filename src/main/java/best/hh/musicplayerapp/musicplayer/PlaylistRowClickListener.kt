/*
 * A click on a playlist row hands that row's item to the view model's cueMusic, through the
 * setup's activity.
 */
package best.hh.musicplayerapp.musicplayer

import android.view.View

import best.hh.musicplayerapp.data.ContentData

internal class PlaylistRowClickListener(
    private val setup: PlaylistSetup,
    private val item: ContentData.Item
) : View.OnClickListener {
    override fun onClick(v: View?) {
        setup.activity.mainViewModel.cueMusic(item)
    }
}
