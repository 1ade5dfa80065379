/*
 * Serializable list of content items, each describing a video by id, title, thumbnail and view
 * text, with bookmark and selection flags and its file and collection names.
 */
package best.hh.musicplayerapp.data

import java.io.Serializable

data class ContentData(
    var contentList: List<Item> = listOf()
): Serializable {
    data class Item(
        var videoId: String = "",
        var title: String = "",
        var thumbnails: String = "",
        var view: String = "",
        var isBookmarked: Boolean = false,
        var isSelected: Boolean = false,
        var fileName: String = "",
        var collectionName: String = ""
    ): Serializable
}
