/*
 * Binds one bookmark entry into a grid cell. It loads the thumbnail with Glide using a center
 * crop, rounded corners and an error drawable, renders the title as HTML, and sets the bookmark
 * icon. The item's isBookmarked flag is rewritten from stored bookmarks on every bind, so the
 * fragment's click handler reads a value taken from storage rather than whatever the item carried.
 */
package best.hh.musicplayerapp.bookmark

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import best.hh.musicplayerapp.R
import best.hh.musicplayerapp.data.BookmarkDTO
import best.hh.musicplayerapp.data.ContentData
import best.hh.musicplayerapp.extensions.html
import best.hh.musicplayerapp.util.SharedHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class BookmarkViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    val videoBookmarkLayout: LinearLayout = itemView.findViewById(R.id.videoBookmarkLayout)
    val thumbnails: ImageView = itemView.findViewById(R.id.thumbnails)
    val playImageView: ImageView = itemView.findViewById(R.id.playImageView)
    val titleTextView: TextView = itemView.findViewById(R.id.titleTextView)
    var videoBookmarkImageView: ImageView = itemView.findViewById(R.id.bookmarkImageView2)

    fun bind(position: Int, item: BookmarkDTO) {
        // The 10 is the corner radius in pixels given to RoundedCorners; the error drawable
        // replaces the thumbnail if loading fails.
        val options = RequestOptions()
            .transforms(CenterCrop(), RoundedCorners(10))
            .error(R.drawable.error)

        val songvideo = item.songvideo
        // Runs before the image request, so the flag and icon are correct while the thumbnail is
        // still loading.
        checkBookmark(songvideo)
        Glide.with(itemView.context).load(songvideo.thumbnails).apply(options).into(thumbnails)
        playImageView.alpha = 0.8f
        titleTextView.html(songvideo.title)
    }

    // Syncs the item's bookmark flag with the stored bookmarks and updates the icon
    private fun checkBookmark(data: ContentData.Item) {
        // A lookup by videoId that returns null counts as not bookmarked, overwriting any earlier
        // flag on the item.
        data.isBookmarked = SharedHelper.getBookmarkDTO().get(data.videoId) != null
        videoBookmarkImageView.setImageResource(if (data.isBookmarked) R.drawable.icon_bookmarked else
            R.drawable.icon_bookmark)
    }
}
