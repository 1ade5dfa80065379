/*
 * Holds fixed category titles, their JSON data file names and collection names.
 */
package best.hh.musicplayerapp

object BuildConfig {
    val TITLE_ARRAY = arrayOf("J-POP", "アニメ", "ドラマ", "演歌")
    val DATA_ARRAY = arrayOf("jpop.json", "anime.json", "drama.json", "enka.json")
    val COLLECTION_ARRAY = arrayOf("collection_90s", "collection_love")
}
