/*
 * Bookmark record: a type string with a YouTube list item and a content item, all defaulting to
 * empty.
 */
package best.hh.musicplayerapp.data

import best.hh.musicplayerapp.data.youtube.YoutubeListData

data class BookmarkDTO(
    var type: String = "",
    var video: YoutubeListData.Item = YoutubeListData.Item(),
    var songvideo: ContentData.Item = ContentData.Item()
)
