/*
 * Shows song search results in a list. Each edit to the search field sends the trimmed text to
 * searchViewModel.search. Each result list the view model emits replaces the RecyclerView's data
 * source, or, when empty, hides the list and shows the empty-result view. Tapping a row plays that
 * item through the shared mainViewModel, and its notifyAllEvent makes every row rebind. All wiring
 * happens in onActivityCreated, with initSearch called last.
 */
package best.hh.musicplayerapp.search

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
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
import com.afollestad.recyclical.itemdefinition.onChildViewClick
import com.afollestad.recyclical.setup
import com.afollestad.recyclical.withItem

import org.koin.androidx.viewmodel.ext.android.viewModel

class SearchFragment : BasePlayerFragment() {
    /**
     * Backs the search RecyclerView and is refilled from each emitted result list.
     */
    val dataSource: DataSource<ContentData.Item> = dataSourceTypedOf(ArrayList())

    private val searchViewModel: SearchViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.searchRecyclerView).setup {
            withDataSource(dataSource)
            withLayoutManager(LinearLayoutManager(context))
            withItem<ContentData.Item, YoutubeItemViewHolder>(R.layout.item_songs) {
                onBind(::YoutubeItemViewHolder) { index, item ->
                    bind(index, item, false)
                }

                // Tapping the row's content area starts playback of that song
                onChildViewClick(YoutubeItemViewHolder::content_layout) { _, _ ->
                    mainViewModel.playMusic(item)
                }
            }
        }

        searchViewModel.searchedSongsData.observe(this, Observer<ArrayList<ContentData.Item>> {
            // Clearing first means an empty result leaves no stale rows behind the empty-result
            // view.
            dataSource.clear()

            if(it.isEmpty()) {
                requireView().findViewById<RecyclerView>(R.id.searchRecyclerView).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.emptyResultView).visibility = View.VISIBLE

                return@Observer
            }


            // Restores list visibility in case a previous empty result hid it.
            requireView().findViewById<RecyclerView>(R.id.searchRecyclerView).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.emptyResultView).visibility = View.GONE

            dataSource.addAll(it)
        })

        mainViewModel.notifyAllEvent.observe(this, Observer {
            // Rebinds every row without replacing the data.
            dataSource.invalidateAll()
        })

        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }

            // Runs on every keystroke, so each edit triggers a new search. Trimming makes "abc "
            // and "abc" send the same query.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                searchViewModel.search(s.toString().trim())
            }
        }

        requireView().findViewById<EditText>(R.id.etSearch).addTextChangedListener(textWatcher)

        requireView().findViewById<ImageView>(R.id.btnBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // If the fragment is detached, activity is null and error throws an
                // IllegalStateException.
                activity?.onBackPressed() ?: error("Fragment not attached")
            }
        })

        // Called after the observers are registered.
        searchViewModel.initSearch()
    }
}
