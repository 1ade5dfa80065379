/*
 * LiveData holding a mutable ArrayList; each mutator edits the list in place and then reassigns
 * the same list so observers are notified.
 */
package best.hh.musicplayerapp.livedata

import androidx.lifecycle.MutableLiveData

class ListLiveData<T> : MutableLiveData<ArrayList<T>>(ArrayList()) {

    fun clear(notify: Boolean) {
        value?.clear()
        // Reassigning the same instance still notifies; with notify false, observers hold the
        // emptied list without being told.
        if (notify) value = value
    }

    fun add(item: T) {
        value?.add(item)
        value = value
    }

    fun addAll(items: List<T>) {
        value?.addAll(items)
        value = value
    }

    fun remove(item: T) {
        value?.remove(item)
        value = value
    }

    fun contains(item: T): Boolean = value?.contains(item) ?: false

    fun postClearAndAddAll(items: List<T>) {
        // Posts a fresh copy through postValue, so it can be called off the main thread, unlike
        // the other mutators, which use setValue.
        postValue(ArrayList(items))
    }
}
