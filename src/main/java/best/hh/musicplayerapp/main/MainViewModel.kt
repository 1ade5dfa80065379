/*
 * Holds the main screen's shared state as observable LiveData: the full song list, checkbox
 * selections, bookmarks, an opened collection and the song now playing. Each play method sets
 * currentPlayingMusic, signals playMusicEvent with a FROM source and rebuilds
 * currentPlayingMusicList from the list the song came from. moveToNextMusic then steps through
 * that queue. The source lists must be filled by loadAllSongs, loadBookmark,
 * showMusicCollectionDetail or selectVideo first, because the play methods copy whatever those
 * lists hold at call time.
 */
package best.hh.musicplayerapp.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import best.hh.musicplayerapp.data.BookmarkDTO
import best.hh.musicplayerapp.data.ContentData
import best.hh.musicplayerapp.extensions.parseSongList
import best.hh.musicplayerapp.extensions.setRandomViews
import best.hh.musicplayerapp.livedata.ListLiveData
import best.hh.musicplayerapp.livedata.SingleLiveEvent
import best.hh.musicplayerapp.musicplayer.MusicPlayerActivity
import best.hh.musicplayerapp.musicplayer.MusicPlayerActivity.Companion.FROM
import best.hh.musicplayerapp.util.SharedHelper

class MainViewModel : ViewModel() {

    var allSongsData = ListLiveData<ContentData.Item>()
    var playMusicEvent = SingleLiveEvent<MusicPlayerActivity.Companion.FROM>()

    // 再生中の曲
    var currentPlayingMusic = SingleLiveEvent<ContentData.Item>()
    /**
     * The playback queue that moveToNextMusic walks. Each play method replaces it whole.
     */
    var currentPlayingMusicList = ListLiveData<ContentData.Item>()

    var visibilityForMainActivityFabAndPlayerlayout = MutableLiveData<Boolean>()

    // 現在選択された曲
    var videoSelectedList = ListLiveData<ContentData.Item>()
    var bookmarkData = ListLiveData<BookmarkDTO>()

    // repeat music flag
    var isRepeatMusic = MutableLiveData<Boolean>(false)

    var selectedMusicCollection = ListLiveData<ContentData.Item>()

    var showMusicCollectionList = SingleLiveEvent<ContentData.Item>()
    var musicCollectionTitle = MutableLiveData<String>()

    // notifyAll list event
    var notifyAllEvent = MutableLiveData<Boolean>()

    var toastEvent = SingleLiveEvent<String>()

    var isFromDeeplink = MutableLiveData<Boolean>()

    /**
     * 最初フラグメント起動して、とりあえず再生カードを変更ための機能
     */
    fun cueMusic(item: ContentData.Item) {
        currentPlayingMusic.value = item
    }

    /**
     * 再生機能
     */
    fun playMusic(item: ContentData.Item) {
        currentPlayingMusic.value = item
        playMusicEvent.value = FROM.SELECTED_SONG
        currentPlayingMusicList.clear(false)
        // toList copies a snapshot, so later reloads of allSongsData leave the queue unchanged. A
        // null value gives an empty queue.
        currentPlayingMusicList.addAll(allSongsData.value?.toList() ?: arrayListOf())
    }

    fun playBookmarkMusic(item: ContentData.Item) {
        currentPlayingMusic.value = item
        playMusicEvent.value = FROM.BOOKMARK

        val bookmarkList = arrayListOf<ContentData.Item>()
        // Each bookmark adds its songvideo in list order. If bookmarkData holds null, the queue is
        // emptied.
        bookmarkData.value?.forEach {
            bookmarkList.add(it.songvideo)
        }
        currentPlayingMusicList.clear(false)
        currentPlayingMusicList.addAll(bookmarkList)
    }

    fun playCollectionMusic(item: ContentData.Item) {
        currentPlayingMusic.value = item
        // Reports FROM.SELECTED_SONG, the same source as playMusic, though the queue comes from
        // the opened collection.
        playMusicEvent.value = FROM.SELECTED_SONG
        currentPlayingMusicList.clear(false)
        currentPlayingMusicList.addAll(selectedMusicCollection.value?.toList() ?: arrayListOf())
    }

    fun showMusicCollectionDetail(title: String, jsonData: String) {
        selectedMusicCollection.clear(true)
        selectedMusicCollection.addAll(setRandomViews(parseSongList(jsonData)))
        showMusicCollectionList.call()

        musicCollectionTitle.value = title
    }

    fun playSelectedCheckboxMusic() {
        // The toast shows only for a non-null empty list. Otherwise the queue is the checked items
        // in the order selectVideo added them, and playback starts from the first.
        if (videoSelectedList.value?.isEmpty() == true) {
            toastEvent.value = "聴きたい曲の左側にある丸をクリックします。"
        } else {
            currentPlayingMusicList.clear(false)
            currentPlayingMusicList.addAll(videoSelectedList.value?.toList() ?: arrayListOf())
            currentPlayingMusic.value = videoSelectedList.value?.get(0)
            playMusicEvent.value = FROM.SELECTED_CHECKBOX
        }
    }

    fun cancelAllCheckedMusic() {
        if (videoSelectedList.value?.isEmpty() == true) {
            return
        } else {
            videoSelectedList.clear(true)
        }
    }

    fun loadAllSongs(jsonData: String) {
        allSongsData.clear(true)
        val songData = setRandomViews(parseSongList(jsonData))
        allSongsData.addAll(songData)
    }

    fun selectVideo(item: ContentData.Item, isSelected: Boolean) {
        if (isSelected) {
            // Checking an item twice does not duplicate it in the queue built by
            // playSelectedCheckboxMusic.
            if (!videoSelectedList.contains(item)) {
                videoSelectedList.add(item)
            }
        } else {
            if (videoSelectedList.contains(item)) {
                videoSelectedList.remove(item)
            }
        }
    }

    fun isSelectedVideo(item: ContentData.Item): Boolean {
        videoSelectedList.value?.forEach {
            // Matches by videoId, so a different Item instance with the same id counts as
            // selected.
            if (it.videoId == item.videoId) return true
        }
        return false
    }

    fun showSelectedPlayerLayout(isShow: Boolean) {
        visibilityForMainActivityFabAndPlayerlayout.value = isShow
    }

    fun loadBookmark() {
        bookmarkData.clear(false)
        // Keeps only the map's values and drops its keys.
        bookmarkData.addAll(SharedHelper.getBookmarkDTO().values.toMutableList())
    }

    fun moveToNextMusic(toForward: Boolean) {
        var playList = currentPlayingMusicList.value ?: arrayListOf()
        var currentIndex = 0
        val currentPlayingVideo = this.currentPlayingMusic.value
        // Scans the whole list, so if a videoId appears twice the last index wins. If nothing is
        // playing or there is no match, currentIndex stays 0. For example, with 3 items and no
        // match, forward picks index 1.
        playList.forEachIndexed { index, item ->
            if (currentPlayingVideo != null && currentPlayingVideo.videoId == item.videoId) {
                currentIndex = index
            }
        }

        // プレイリストの現在位置から前か後を調整
        var targetIndex = if (toForward) {
            var newIndex = currentIndex + 1
            // Wraps to the start. At index 2 of 3, forward gives 0.
            if (newIndex >= playList.size) newIndex = 0
            newIndex
        } else {
            var newIndex = currentIndex - 1
            // Wraps to the end. At index 0 of 3, backward gives 2.
            if (newIndex < 0) newIndex = playList.size - 1
            newIndex
        }

        // For an empty queue, targetIndex would be 0 or -1, both out of range, so nothing is
        // changed.
        if (playList.size > 0) {
            currentPlayingMusic.value = playList[targetIndex]
        }
    }

    fun notifyAllList() {
        // Always sets true, so observers react to each assignment rather than to a change in
        // value.
        notifyAllEvent.value = true
    }
}
