/*
 * Declares a nested Serializable Item class with no properties.
 */
package best.hh.musicplayerapp.data.youtube

import java.io.Serializable

class YoutubeListData {
    class Item: Serializable
}
