/*
 * Serializable list of track metadata entries, each carrying a file name, a numeric id, a name, a
 * thumbnail and a title.
 */
package best.hh.musicplayerapp.data

import java.io.Serializable

data class MetaInfo(
    val metaList: List<Meta>
): Serializable {
    data class Meta(
        val filename: String,
        val id: Int,
        val name: String,
        val thumbnail: String,
        val title: String
    ): Serializable
}
