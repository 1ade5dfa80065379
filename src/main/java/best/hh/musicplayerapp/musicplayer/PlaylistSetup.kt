/*
 * Configures the playlist RecyclerView. Rows come from the activity's data source in a vertical
 * list, and each item is bound to the song row layout. Tapping a row goes to
 * PlaylistRowClickListener, and the bookmark icon toggles that song's bookmark.
 */
package best.hh.musicplayerapp.musicplayer

import androidx.recyclerview.widget.LinearLayoutManager
import best.hh.musicplayerapp.R
import best.hh.musicplayerapp.data.ContentData
import best.hh.musicplayerapp.song.YoutubeItemViewHolder
import com.afollestad.recyclical.RecyclicalSetup
import com.afollestad.recyclical.withItem

internal class PlaylistSetup(val activity: MusicPlayerActivity) : (RecyclicalSetup) -> Unit {
    override fun invoke(setup: RecyclicalSetup) {
        setup.apply {
            withDataSource(activity.dataSource)
            withLayoutManager(LinearLayoutManager(activity))

            withItem<ContentData.Item, YoutubeItemViewHolder>(R.layout.item_songs) {
                onBind(::YoutubeItemViewHolder) { index, item ->
                    bind(index, item, false)
                    content_layout.setOnClickListener(PlaylistRowClickListener(this@PlaylistSetup, item))
                    videoBookmarkImageView.setOnClickListener {
                        // The branch reads the bookmark flag as it was before the tap.
                        if (item.isBookmarked) {
                            removeBookmarkVideo(item)
                        } else {
                            bookmarkVideo(item)
                        }
                        // After the toggle, checkBookmark runs, the row at this index is redrawn,
                        // and the view model reloads its bookmarks, in that order.
                        checkBookmark(item)
                        activity.dataSource.invalidateAt(index)

                        activity.mainViewModel.loadBookmark()
                    }
                }
            }


        }
    }
}
