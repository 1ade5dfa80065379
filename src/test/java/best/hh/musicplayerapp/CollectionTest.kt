/*
 * Opens the second collection from the grid on tab 3 and checks the detail list: its title, its
 * two songs, and that choosing the collection again keeps it at two. It then plays a song from
 * that list, with the collection as the playlist, and closes the detail screen with its back
 * button.
 */
package best.hh.musicplayerapp

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import best.hh.musicplayerapp.musiccollection.MusicCollectionDetailListFragment
import best.hh.musicplayerapp.musicplayer.MusicPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class CollectionTest : AppTest() {

    @Test
    fun collectionOpensItsSongsPlaysThemAndGoesBack() {
        val activity = launchMain()
        val grid = activity.showTab(3)
        val names = (0 until grid.adapter!!.itemCount).map { grid.row(it).findViewById<TextView>(R.id.titleTextView).text.toString() }
        assertEquals(listOf("90年代の名曲", "ラブソング名曲集"), names)

        grid.row(1).performClick()
        idle()
        // The detail screen is the last fragment added.
        val detail = activity.supportFragmentManager.fragments.last() as MusicCollectionDetailListFragment
        val view = detail.requireView()
        assertEquals("ラブソング名曲集", view.findViewById<TextView>(R.id.toolbar_title).text.toString())
        val list = view.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(2, list.adapter!!.itemCount)
        // Choosing the collection again refreshes the open list instead of appending to it
        grid.row(1).performClick()
        idle()
        assertEquals(2, list.adapter!!.itemCount)
        // Pops one back-stack entry at once; the row below is still read from the list captured
        // earlier.
        activity.supportFragmentManager.popBackStackImmediate()
        val title = list.row(1).findViewById<TextView>(R.id.titleTxt).text.toString()

        list.row(1).findViewById<View>(R.id.content_layout).performClick()
        idle()
        // nextStartedActivity removes the intent it returns, so each check sees only activities
        // started since the previous check.
        assertEquals(MusicPlayerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(title, mainViewModel.currentPlayingMusic.value!!.title)
        // The playlist is the collection's two songs, not the whole catalogue.
        assertEquals(2, mainViewModel.currentPlayingMusicList.value!!.size)

        view.findViewById<View>(R.id.btnBack).performClick()
        idle()
        assertTrue(activity.supportFragmentManager.fragments.none { it is MusicCollectionDetailListFragment })
    }
}
