/*
 * Declares the Koin bindings for the main screen: a main-thread Rx scheduler, one shared
 * MainViewModel, and the song and search view models.
 */
package best.hh.musicplayerapp.main

import best.hh.musicplayerapp.search.SearchViewModel
import best.hh.musicplayerapp.song.SongViewModel

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

const val MAIN = "main"


val mainModule = module {
    factory<Scheduler> { AndroidSchedulers.mainThread() }
    single { MainViewModel() }
    viewModel { SongViewModel() }
    // get() resolves SearchViewModel's constructor argument from the Koin graph.
    viewModel { SearchViewModel(get()) }
}
