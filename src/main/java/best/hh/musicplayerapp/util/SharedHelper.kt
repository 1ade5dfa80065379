/*
 * Keeps the app's small settings in one private SharedPreferences file, reached through static
 * companion methods: first-run flags, notification count and switch, a bookmark map stored as
 * JSON, reported board keys, an ad pacing counter, a board-list call counter, a zone index and a
 * weather toggle. init must receive the Application before any method reads prefs, because the
 * lazy prefs reads context on first use and throws if it is still null. Every write goes through
 * apply, so the new value is visible in memory at once and reaches disk later. Bookmark methods
 * load the whole map, change one entry keyed by videoId and write the whole map back.
 */
package best.hh.musicplayerapp.util

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import best.hh.musicplayerapp.data.BookmarkDTO
import best.hh.musicplayerapp.data.ContentData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.LinkedHashMap

class SharedHelper {

    companion object {
        private const val VOTE_HISTORY = "vote_history"
        private const val BONUS_HISTORY = "bonus_history"

        private val AD_COUNT_KEY = "adcount"
        private val REPORT_BOARD_KEY = "reportboard"
        private const val HEART_BOARD_KEY = "heartboard"
        private val SHOWING_WEATHER_KEY = "see_weather"

        private val IS_FIRST_LAUNCH = "is_first_launch"
        private val IS_FIRST_DIALOG = "is_first_dialog"
        private val IS_FIRST_ADS = "is_first_ads"
        private val CALL_COUNT_KEY = "call_count_list"

        private val BOARDLIST_KEY = "board_list"
        private const val LIKE_KEY = "board_like"
        private val BOOKMARK_KEY = "board_bookmark"
        private val NOTI_COUNT = "noti_count"
        private val NOTI_ENABLED = "noti_enabled"

        /**
         * Built once, on first access; if context is null at that moment, the exception escapes
         * and a later access tries again. The file name comes from javaClass.simpleName evaluated
         * inside the companion object.
         */
        private val prefs: SharedPreferences by lazy {
            val appContext = context
                ?: throw IllegalStateException("Context was not initialized. Call SharedHelper.init(context) before using it")
            appContext.getSharedPreferences(javaClass.simpleName, Context.MODE_PRIVATE)
        }

        private val ZONE_KEY = "zone"

        /**
         * A static Context would normally be flagged; init accepts only an Application, which
         * lives as long as the process.
         */
        @SuppressLint("StaticFieldLeak")
        internal var context: Context? = null

        fun init(context: Application) {
            this.context = context
        }
        /**
         * Stays true until setIsNotFirstLaunch writes false; the same default-true pattern holds
         * for the ads and dialog flags below.
         */
        fun isFirstLaunch(): Boolean {
            return prefs.getBoolean(IS_FIRST_LAUNCH, true)
        }

        fun setIsNotFirstLaunch() {
            val editor = prefs.edit()
            editor.putBoolean(IS_FIRST_LAUNCH, false)
            editor.apply()
        }
        fun isFirstAds(): Boolean {
            return prefs.getBoolean(IS_FIRST_ADS, true)
        }

        fun setIsNotFirstAds() {
            val editor = prefs.edit()
            editor.putBoolean(IS_FIRST_ADS, false)
            editor.apply()
        }

        fun isFirstShowDialog(): Boolean {
            return prefs.getBoolean(IS_FIRST_DIALOG, true)
        }

        fun setIsNotFirstShowDialog() {
            val editor = prefs.edit()
            editor.putBoolean(IS_FIRST_DIALOG, false)
            editor.apply()
        }

        /*** 북마크 */
        fun bookmarkSongDTO(song: ContentData.Item) {
            // The map is keyed by videoId, so bookmarking the same song twice replaces the earlier
            // entry, and LinkedHashMap keeps that key in its first insertion position.
            val newDTO = BookmarkDTO("board", songvideo = song)
            val bookmarks = getBookmarkDTO().apply { put(song.videoId, newDTO) }
            val bookmarksJson = JsonUtil.getToJson(bookmarks)

            val editor = prefs.edit()
            editor.putString(BOOKMARK_KEY, bookmarksJson)
            editor.apply()
        }

        fun removeSongDTO(bookmarkDTO: BookmarkDTO) {
            val bookmarksJson = prefs.getString(BOOKMARK_KEY, "") ?: ""
            // An empty string here means nothing was ever saved, so the method returns without
            // writing anything.
            if (bookmarksJson.isNullOrBlank()) {
                return
            }

            val gson = Gson()
            val type = object : TypeToken<LinkedHashMap<String, BookmarkDTO>>() {}.type

            val bookmarks =
                gson.fromJson<LinkedHashMap<String, BookmarkDTO>>(bookmarksJson, type).apply {
                    // Removal uses songvideo.videoId, the same key bookmarkSongDTO writes under;
                    // an absent key leaves the map as it was, yet it is still written back.
                    remove(bookmarkDTO.songvideo.videoId)
                }

            val editor = prefs.edit()
            editor.putString(BOOKMARK_KEY, gson.toJson(bookmarks))
            editor.apply()

        }

        fun getBookmarkDTO(): LinkedHashMap<String, BookmarkDTO> {

            val type = object : TypeToken<LinkedHashMap<String, BookmarkDTO>>() {}.type
            // The "{}" default supplies an empty JSON object when no bookmarks were saved yet.
            return JsonUtil.getFromJson(prefs.getString(BOOKMARK_KEY, "{}"), type)
        }

        /*** 보드리스트 */
        fun plusCallCount() {
            var count = getPlusCallCount()
            // Example: a stored 10 becomes 11, which is over 10, so the cached board list is
            // removed and 0 is stored; the list is therefore cleared once every 11 calls.
            if (++count > 10) {
                removeSavedBoard()
                count = 0
            }
            val editor = prefs.edit()
            editor.putInt(CALL_COUNT_KEY, count)
            editor.apply()

        }


        fun removeSavedBoard() {
            val editor = prefs.edit()
            editor.remove(BOARDLIST_KEY)
            editor.apply()
        }


        fun getPlusCallCount(): Int {
            return prefs.getInt(CALL_COUNT_KEY, 0)
        }

        fun getNotificationCount(): Int {
            return prefs.getInt(NOTI_COUNT, 0)
        }

        fun setNotificationCount(count: Int) {
            val editor = prefs.edit()
            // Stores one more than the argument, so passing a current count of 3 leaves 4.
            editor.putInt(NOTI_COUNT, count + 1)
            editor.apply()
        }

        fun clearNotificationCount() {
            val editor = prefs.edit()
            editor.remove(NOTI_COUNT)
            editor.apply()
        }

        fun getNotificationEnabled(): Boolean {
            return prefs.getBoolean(NOTI_ENABLED, true)
        }

        fun setNotificationEnabled(isChecked: Boolean) {
            val editor = prefs.edit()
            editor.putBoolean(NOTI_ENABLED, isChecked)
            editor.apply()
        }

        private const val CAN_PLAY_COUNT_KEY = "can_play_count"
        private const val FREE_KEY = "is_free"

        fun onDestroy() {
            val editor = prefs.edit()
            // Puts the ad pacing counter used by canShowAd back to 0.
            editor.putInt(AD_COUNT_KEY, 0)
            editor.apply()
        }

        /***  신고 게시물 */
        fun getReportBoardKeys(): MutableSet<String>? {
            return prefs.getStringSet(REPORT_BOARD_KEY, mutableSetOf())
        }

        fun setReportBoardKey(boardKey: String) {
            // The set from SharedPreferences must not be modified in place, so work on a copy
            val list = getReportBoardKeys()?.toMutableSet()
            list?.add(boardKey)
            val editor = prefs.edit()
            editor.putStringSet(REPORT_BOARD_KEY, list)
            editor.apply()
        }

        fun canShowAd(showCount: Int): Boolean {
            when {
                // The very first call returns true and clears the flag without touching the
                // counter.
                isFirstAds() -> {
                    setIsNotFirstAds()
                    return true
                }
                else -> {
                    val adcount = prefs.getInt(AD_COUNT_KEY, 0)
                    // Example with showCount 2: stored counts 0, 1 and 2 each return false and
                    // move up by one; at 3 the method returns true and resets to 0, so one call in
                    // every four returns true.
                    return if (adcount > showCount) {
                        val editor = prefs.edit()
                        editor.putInt(AD_COUNT_KEY, 0)
                        editor.apply()
                        true
                    } else {
                        val editor = prefs.edit()
                        editor.putInt(AD_COUNT_KEY, adcount + 1)
                        editor.apply()
                        false
                    }
                }
            }
        }

        lateinit var directoryName: String
        private const val dirName = "nightletter"

        fun saveZone(zoneNumber: Int) {
            val editor = prefs.edit()
            editor.putInt(ZONE_KEY, zoneNumber)
            editor.apply()
        }

        fun getZoneNumberIndex(): Int {
            // Returns 0 when no zone was ever saved.
            return prefs.getInt(ZONE_KEY, 0)
        }


        fun getSeeWeather(): Boolean {
            return prefs.getBoolean(SHOWING_WEATHER_KEY, true)
        }

        fun setSeeWeather(isSee: Boolean) {
            val editor = prefs.edit()
            editor.putBoolean(SHOWING_WEATHER_KEY, isSee)
            editor.apply()
        }
    }

}
