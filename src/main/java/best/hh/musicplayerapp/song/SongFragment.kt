/*
 * Shows a song list, read from a JSON asset file, in a RecyclerView where each row can be
 * selected, bookmarked or played. newInstance puts the asset name into the fragment arguments.
 * onActivityCreated then sets up the list and subscribes to the shared main view model and the
 * song view model. Last, it opens the named asset and passes its JSON to loadSongList, whose
 * LiveData result refills the data source.
 */
package best.hh.musicplayerapp.song

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import best.hh.musicplayerapp.R
import best.hh.musicplayerapp.data.ContentData
import best.hh.musicplayerapp.extensions.argumentOrEmpty
import best.hh.musicplayerapp.main.BasePlayerFragment
import best.hh.musicplayerapp.util.FileUtils

import com.afollestad.recyclical.datasource.DataSource
import com.afollestad.recyclical.datasource.dataSourceTypedOf
import com.afollestad.recyclical.setup
import com.afollestad.recyclical.withItem

import org.koin.androidx.viewmodel.ext.android.getViewModel

class SongFragment : BasePlayerFragment() {
    /**
     * Starts empty and is the only list the adapter renders; the observers below replace its
     * contents or redraw its rows.
     */
    val dataSource: DataSource<ContentData.Item> = dataSourceTypedOf<ContentData.Item>(arrayListOf())

    private val songViewModel: SongViewModel by lazy {
        getViewModel<SongViewModel>()
    }


    companion object {
        /**
         * newInstance stores the asset file name under this key, and onActivityCreated reads it
         * back with argumentOrEmpty.
         */
        val SONG_FILE_KEY = "SONGFILENAME"
        fun newInstance(songFileName: String): SongFragment {

            val b = Bundle()
            b.putString(SONG_FILE_KEY, songFileName)

            val frag = SongFragment()
            frag.arguments = b
            return frag
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_recyclerview, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so requireView returns the inflated layout that holds this
        // RecyclerView.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setup {
            withDataSource(dataSource)
            withLayoutManager(LinearLayoutManager(context))
            withItem<ContentData.Item, YoutubeItemViewHolder>(R.layout.item_songs) {
                onBind(::YoutubeItemViewHolder) { index, item ->
                    //bind it
                    bind(index, item, true)

                    // Each checkbox change passes the item and its new state to mainViewModel; the
                    // setChecked call below sets the box from mainViewModel on every bind.
                    checkBox.setOnChangeListener {
                        mainViewModel.selectVideo(item, it)
                    }


                    videoBookmarkImageView.setOnClickListener {
                        // The item's current isBookmarked flag picks add or remove; the row at
                        // index is then redrawn and the bookmark list reloaded.
                        if (item.isBookmarked) {
                            removeBookmarkVideo(item)
                        } else {
                            bookmarkVideo(item)
                        }
                        checkBookmark(item)

                        dataSource.invalidateAt(index)
                        mainViewModel.loadBookmark()
                    }

                    checkBox.setChecked(mainViewModel.isSelectedVideo(item))

                    content_layout.setOnClickListener {
                        mainViewModel.playMusic(item)
                    }


                }
            }


        }

        // Each notifyAllEvent redraws every row without changing the list itself.
        mainViewModel.notifyAllEvent.observe(viewLifecycleOwner, Observer {
            dataSource.invalidateAll()
        })

        songViewModel.songListLiveData.observe(viewLifecycleOwner, Observer {
            // The emitted list is shuffled in place, so the order differs on each load, and then
            // it replaces the whole data source.
            it.shuffle()
            dataSource.clear()
            dataSource.addAll(it)
        })

        //load song list data
        songViewModel.loadSongList(
                FileUtils.getJsonFromAsset(
                        (activity
                                ?: throw IllegalStateException("Fragment not attached")).assets.open(
                                argumentOrEmpty(SONG_FILE_KEY)
                        )
                )
        )


    }


}
