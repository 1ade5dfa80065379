/*
 * Covers starting songs from the tabs. Tapping a song opens the player on that song with all 13
 * songs as the playlist, and hides the selected-player layout. A rebuilt tab keeps its own song
 * count. Play with nothing ticked shows a hint toast and starts nothing. Ticked songs play in the
 * order they were ticked, and cancel-all unticks them.
 */
package best.hh.musicplayerapp

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import best.hh.musicplayerapp.musicplayer.MusicPlayerActivity
import it.emperor.animatedcheckbox.AnimatedCheckBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class SongTabTest : AppTest() {

    @Test
    fun tappingASongOpensThePlayerOnItWithAllSongs() {
        val activity = launchMain()
        val row = activity.showTab(1).row(0)
        val title = row.findViewById<TextView>(R.id.titleTxt).text.toString()
        assertEquals(true, row.findViewById<TextView>(R.id.viewCountTextView).text.startsWith("再生 "))

        row.findViewById<View>(R.id.content_layout).performClick()
        idle()

        assertEquals(MusicPlayerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(title, mainViewModel.currentPlayingMusic.value!!.title)
        // A tab's song plays with the whole catalogue as its playlist, not just that tab's songs.
        assertEquals(13, mainViewModel.currentPlayingMusicList.value!!.size)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.selectedPlayerLayout).visibility)

        // The pager rebuilds the tab's view when it comes back; its songs must not repeat
        activity.findViewById<ViewPager>(R.id.viewpager).setCurrentItem(4, false)
        // 3 is tab 1's own song count; a repeat would raise it.
        assertEquals(3, activity.showTab(1).adapter!!.itemCount)
    }

    @Test
    fun tickedSongsPlayTogetherAndCancelAllClearsThem() {
        val activity = launchMain()
        val selected = activity.findViewById<TextView>(R.id.selectedTextView)
        val cancelAll = activity.findViewById<View>(R.id.btnCancelAll)

        activity.findViewById<View>(R.id.btnPlay).performClick()
        idle()
        assertEquals("聴きたい曲の左側にある丸をクリックします。", ShadowToast.getTextOfLatestToast())
        // Nothing is ticked, so no activity is started.
        assertNull(shadowOf(activity).nextStartedActivity)

        val list = activity.showTab(0)
        // Ticks row 2 before row 0; the titles keep that order.
        val titles = listOf(2, 0).map { index ->
            list.row(index).findViewById<AnimatedCheckBox>(R.id.animatedCheckbox).performClick()
            list.row(index).findViewById<TextView>(R.id.titleTxt).text.toString()
        }
        assertEquals("2曲 選択さ", selected.text.toString())
        assertEquals(View.VISIBLE, cancelAll.visibility)

        activity.findViewById<View>(R.id.btnPlay).performClick()
        idle()
        assertEquals(MusicPlayerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The playlist follows tick order, not list order, and the first ticked song plays first.
        assertEquals(titles, mainViewModel.currentPlayingMusicList.value!!.map { it.title })
        assertEquals(titles[0], mainViewModel.currentPlayingMusic.value!!.title)

        cancelAll.performClick()
        idle()
        assertEquals("0曲 選択さ", selected.text.toString())
        assertEquals(View.GONE, cancelAll.visibility)
        // Cancel-all also clears the checkbox state of the rows.
        assertFalse(list.row(2).findViewById<AnimatedCheckBox>(R.id.animatedCheckbox).isSelected)
    }
}
