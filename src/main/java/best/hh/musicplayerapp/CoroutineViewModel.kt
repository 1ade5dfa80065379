/*
 * Base ViewModel that is also a CoroutineScope, so subclasses launch coroutines on the given
 * dispatcher and have them cancelled when the ViewModel is cleared.
 */
package best.hh.musicplayerapp

import androidx.lifecycle.ViewModel

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

import kotlin.coroutines.CoroutineContext

abstract class CoroutineViewModel(dispatcher: CoroutineDispatcher) : ViewModel(), CoroutineScope {

    /**
     * SupervisorJob keeps one failing child coroutine from cancelling its siblings or the scope.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + dispatcher

    override fun onCleared() {
        super.onCleared()
        cancel()
    }
}
