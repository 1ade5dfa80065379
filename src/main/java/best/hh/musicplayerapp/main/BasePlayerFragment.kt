/*
 * Base fragment giving subclasses a Koin-injected MainViewModel, resolved lazily on first access.
 */
package best.hh.musicplayerapp.main

import androidx.fragment.app.Fragment

import org.koin.android.ext.android.inject

abstract class BasePlayerFragment : Fragment() {
    val mainViewModel: MainViewModel by inject()
}
