/*
 * Shows stored video bookmarks in a two-column grid and keeps it in step with the shared view
 * model. Bookmarks flow from loadBookmark into bookmarkData, whose observer clears and refills the
 * data source bound to the RecyclerView. Tapping a cell's icon adds or removes that bookmark
 * through SharedHelper and then asks for a reload, so the grid refreshes through the same
 * observer. Tapping the cell itself asks the view model to play that video.
 */
package best.hh.musicplayerapp.bookmark

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import best.hh.musicplayerapp.R
import best.hh.musicplayerapp.data.BookmarkDTO
import best.hh.musicplayerapp.main.BasePlayerFragment
import best.hh.musicplayerapp.util.SharedHelper
import com.afollestad.recyclical.datasource.DataSource
import com.afollestad.recyclical.datasource.dataSourceTypedOf
import com.afollestad.recyclical.setup
import com.afollestad.recyclical.withItem

class VideoBookmarkFragment: BasePlayerFragment() {

    /**
     * Starts empty; only the bookmarkData observer fills it, replacing its whole contents each
     * time.
     */
    val dataSource: DataSource<BookmarkDTO> = dataSourceTypedOf<BookmarkDTO>(arrayListOf())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bookmark, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = view.findViewById<RecyclerView>(R.id.myBookmarkRecyclerView)

        recyclerView.setup {
            withDataSource(dataSource)
            withLayoutManager(GridLayoutManager(context, 2))
            withItem<BookmarkDTO, BookmarkViewHolder>(R.layout.item_bookmark) {
                onBind(::BookmarkViewHolder) { index, item ->
                    val songvideo = item.songvideo

                    this.bind(index, item)

                    // Toggles the bookmark state, then reloads the bookmark list
                    videoBookmarkImageView.setOnClickListener {
                        if (songvideo.videoId != null) {
                            // isBookmarked was set from storage during bind, so this chooses
                            // removal or addition based on what SharedHelper held at that point.
                            if (songvideo.isBookmarked) {
                                // Removal builds a new BookmarkDTO typed video around the item
                                // instead of reusing the bound entry.
                                SharedHelper.removeSongDTO(BookmarkDTO(type = "video", songvideo = songvideo))
                            } else {
                                SharedHelper.bookmarkSongDTO(songvideo)
                            }
                            // Reloading after either change lets the observer rebuild the grid, so
                            // a removed bookmark drops out of the list.
                            mainViewModel.loadBookmark()
                        }
                    }

                    this.itemView.setOnClickListener {
                        mainViewModel.playBookmarkMusic(songvideo)
                    }
                }
            }
        }

        mainViewModel.bookmarkData.observe(this, object : Observer<ArrayList<BookmarkDTO>> {
            override fun onChanged(bookmarks: ArrayList<BookmarkDTO>?) {
                if (bookmarks != null) {
                    // Clearing first means the grid shows exactly the latest list with no
                    // duplicates from the previous load.
                    dataSource.clear()
                    val layout = requireView().findViewById<LinearLayout>(R.id.bookmarkEmptyLayout)
                    // An empty list shows the empty-state layout in place of the grid contents.
                    layout.visibility = if (bookmarks.isEmpty()) View.VISIBLE else View.GONE
                    dataSource.addAll(bookmarks)
                }
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Requests bookmarks as soon as the fragment attaches, before onViewCreated builds the
        // grid and registers the observer.
        mainViewModel.loadBookmark()
    }
}
