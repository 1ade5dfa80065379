/*
 * Opens search, which lists all 13 songs. It checks that typing filters titles without regard to
 * case, but only after a 300 ms pause. It checks that a query with no match swaps the list for an
 * empty view, and that clearing the query restores the full list. Finally it plays a result, with
 * the full catalogue as the playlist, and closes search with its back button.
 */
package best.hh.musicplayerapp

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import best.hh.musicplayerapp.musicplayer.MusicPlayerActivity
import best.hh.musicplayerapp.search.SearchFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SearchTest : AppTest() {

    @Test
    fun searchFiltersTitlesIgnoringCaseAndPlaysAResult() {
        val activity = launchMain()
        activity.findViewById<View>(R.id.btnSearch).performClick()
        idle()
        val view = activity.supportFragmentManager.fragments.last { it is SearchFragment }.requireView()
        val list = view.findViewById<RecyclerView>(R.id.searchRecyclerView)
        val empty = view.findViewById<TextView>(R.id.emptyResultView)
        val query = view.findViewById<EditText>(R.id.etSearch)
        assertEquals(13, list.adapter!!.itemCount)

        query.setText("LoVe")
        // After 299 ms the list is unchanged; the extra 1 ms below reaches 300 ms, when the filter
        // runs.
        idle(299)
        assertEquals(13, list.adapter!!.itemCount)
        idle(1)
        val titles = (0 until list.adapter!!.itemCount).map { list.row(it).findViewById<TextView>(R.id.titleTxt).text.toString() }
        // Compared as a set, because the result order is not checked.
        assertEquals(setOf("Love Song", "LOVE STORY", "lovers"), titles.toSet())

        query.setText("no such song")
        idle(300)
        assertEquals(View.GONE, list.visibility)
        assertEquals(View.VISIBLE, empty.visibility)

        query.setText("")
        idle(300)
        assertEquals(13, list.adapter!!.itemCount)

        query.setText("lovers")
        idle(300)
        assertEquals(View.VISIBLE, list.visibility)
        list.row(0).findViewById<View>(R.id.content_layout).performClick()
        idle()
        assertEquals(MusicPlayerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals("lovers", mainViewModel.currentPlayingMusic.value!!.title)
        // The playlist is all 13 songs, not just the search results.
        assertEquals(13, mainViewModel.currentPlayingMusicList.value!!.size)

        view.findViewById<View>(R.id.btnBack).performClick()
        idle()
        assertTrue(activity.supportFragmentManager.fragments.none { it is SearchFragment })
    }
}
