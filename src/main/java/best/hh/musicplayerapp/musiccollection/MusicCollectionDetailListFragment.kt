/*
 * Shows the songs of the music collection chosen in the shared view model as a scrolling list,
 * with a toolbar title and a back button. One data source backs the list. The
 * selectedMusicCollection observer replaces its whole contents, and notifyAllEvent makes every row
 * rebind. Each row passes selection, bookmark and play actions to the view model.
 */
package best.hh.musicplayerapp.musiccollection

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import best.hh.musicplayerapp.R
import best.hh.musicplayerapp.data.ContentData
import best.hh.musicplayerapp.main.BasePlayerFragment
import best.hh.musicplayerapp.song.YoutubeItemViewHolder
import com.afollestad.recyclical.datasource.DataSource
import com.afollestad.recyclical.datasource.dataSourceTypedOf
import com.afollestad.recyclical.setup
import com.afollestad.recyclical.withItem

class MusicCollectionDetailListFragment : BasePlayerFragment() {

    /**
     * Starts empty, so rows appear only once selectedMusicCollection emits.
     */
    val dataSource: DataSource<ContentData.Item> = dataSourceTypedOf(ArrayList())

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.layout_music_collect_detail, container, false)

    @SuppressLint("SetTextI18n")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Keeps the toolbar text in step with each title the view model emits.
        mainViewModel.musicCollectionTitle.observe(this, Observer {
            requireView().findViewById<TextView>(R.id.toolbar_title).text = it
        })

        requireView().findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            (activity ?: throw IllegalStateException("Fragment not attached")).onBackPressed()
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).setup {

            withDataSource(dataSource)
            withLayoutManager(LinearLayoutManager(context))

            withItem<ContentData.Item, YoutubeItemViewHolder>(R.layout.item_songs) {
                // Every rebind attaches fresh listeners, so each listener captures the current
                // index and item.
                onBind(::YoutubeItemViewHolder) { index, item ->
                    bind(index, item, true)

                    checkBox.setOnChangeListener {
                        mainViewModel.selectVideo(item, it)
                    }

                    videoBookmarkImageView.setOnClickListener {
                        if (item.isBookmarked) {
                            removeBookmarkVideo(item)
                        } else {
                            bookmarkVideo(item)
                        }

                        checkBookmark(item)
                        // Redraws only this row so it shows the changed bookmark state, then the
                        // view model reloads its bookmarks.
                        dataSource.invalidateAt(index)
                        mainViewModel.loadBookmark()
                    }

                    // Sets the checked state from the view model on every bind, since a recycled
                    // view still holds the previous row's state.
                    checkBox.setChecked(mainViewModel.isSelectedVideo(item))

                    content_layout.setOnClickListener {
                        mainViewModel.playCollectionMusic(item)
                    }
                }
            }

        }

        mainViewModel.notifyAllEvent.observe(this, Observer {
            dataSource.invalidateAll()
        })

        mainViewModel.selectedMusicCollection.observe(this, Observer {
            // Clearing before adding replaces the list, so repeated emissions don't duplicate
            // rows.
            dataSource.clear()
            dataSource.addAll(it)
        })

    }

}
