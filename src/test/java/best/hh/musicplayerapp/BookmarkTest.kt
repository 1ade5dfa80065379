/*
 * Follows one bookmark round trip. Bookmarking the second J-POP row changes its icon, and the
 * favourites tab (index 5) then lists that song and hides its empty layout. Tapping the song there
 * opens the player with only that song. Unbookmarking it empties the list again.
 */
package best.hh.musicplayerapp

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import best.hh.musicplayerapp.musicplayer.MusicPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class BookmarkTest : AppTest() {

    /**
     * The shadow records which resource the drawable came from, so icons are compared by id and
     * not by pixels.
     */
    private fun ImageView.icon() = shadowOf(drawable).createdFromResId

    @Test
    fun bookmarkedSongIsListedPlayedAndRemovedInFavourites() {
        val activity = launchMain()
        val songRow = activity.showTab(0).row(1)
        val title = songRow.findViewById<TextView>(R.id.titleTxt).text.toString()
        assertEquals(R.drawable.icon_bookmark, songRow.findViewById<ImageView>(R.id.videoBookmarkImageView).icon())
        songRow.findViewById<View>(R.id.videoBookmarkImageView).performClick()
        // Fetches the tab and row again because the click rebinds the row.
        assertEquals(R.drawable.icon_bookmarked, activity.showTab(0).row(1).findViewById<ImageView>(R.id.videoBookmarkImageView).icon())

        val favourites = activity.showTab(5)
        // The empty layout is a sibling of the list, so it is looked up through the list's parent.
        val empty = (favourites.parent as View).findViewById<View>(R.id.bookmarkEmptyLayout)
        assertEquals(View.GONE, empty.visibility)
        assertEquals(1, favourites.adapter!!.itemCount)
        val row = favourites.row(0)
        assertEquals(title, row.findViewById<TextView>(R.id.titleTextView).text.toString())

        row.performClick()
        idle()
        assertEquals(MusicPlayerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Playing from favourites makes the favourites the whole playlist, here one song.
        assertEquals(listOf(title), mainViewModel.currentPlayingMusicList.value!!.map { it.title })

        row.findViewById<View>(R.id.bookmarkImageView2).performClick()
        idle()
        assertEquals(0, favourites.adapter!!.itemCount)
        assertEquals(View.VISIBLE, empty.visibility)
    }
}
