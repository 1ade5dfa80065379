/*
 * Filters the main view model's song list by title for a search screen, waiting 300 ms after each
 * query and publishing the matches into a list live data. initSearch first fills the list with
 * every song.
 */
package best.hh.musicplayerapp.search

import best.hh.musicplayerapp.CoroutineViewModel
import best.hh.musicplayerapp.data.ContentData
import best.hh.musicplayerapp.livedata.ListLiveData
import best.hh.musicplayerapp.main.MainViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SearchViewModel(val mainViewModel: MainViewModel) : CoroutineViewModel(Dispatchers.Main) {
    var searchedSongsData = ListLiveData<ContentData.Item>()
    private var searchFor = ""

    fun initSearch() {
        searchedSongsData.addAll(mainViewModel.allSongsData.value ?: arrayListOf())
    }

    fun search(query: String) {
        // Repeating the current query starts no new coroutine.
        if (query == searchFor) return
        searchFor = query

        launch {
            // After this pause a newer query wins, so only the last query typed within 300 ms is
            // applied.
            delay(300)
            //check if the search keyword changed
            if (query != searchFor) return@launch
            // An empty query restores the full song list instead of filtering.
            if (query.isEmpty()) {
                searchedSongsData.postClearAndAddAll(mainViewModel.allSongsData.value ?: arrayListOf())
                return@launch
            }


            searchedSongsData.postClearAndAddAll(
                    mainViewModel.allSongsData.value?.filter {
                        // Matching ignores case, so "lo" matches "Hello".
                        it.title.toUpperCase().contains(query.toUpperCase())
                    } ?: arrayListOf()

            )
        }

    }
}
