/*
 * Binds one ContentData.Item into a list row. It shows the title as HTML, loads the thumbnail
 * through Glide, shows the view count, sets the checkbox visibility and shades the row by
 * selection state. The bookmark icon comes from the bookmarks that SharedHelper has stored.
 * bookmarkVideo and removeBookmarkVideo only write through SharedHelper and leave the view alone,
 * so checkBookmark has to run again before the icon and the item's isBookmarked flag reflect the
 * change.
 */
package best.hh.musicplayerapp.song

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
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

import it.emperor.animatedcheckbox.AnimatedCheckBox

class YoutubeItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var thumbnailsImageView: ImageView = itemView.findViewById(R.id.thumbnails)
    var videoBookmarkImageView: ImageView = itemView.findViewById(R.id.videoBookmarkImageView)
    var viewCountTextView: TextView = itemView.findViewById(R.id.viewCountTextView)
    var title: TextView = itemView.findViewById(R.id.titleTxt)
    var content_layout: LinearLayout = itemView.findViewById(R.id.content_layout)
    var item_layout: LinearLayout = itemView.findViewById(R.id.item_layout)
    val checkBox: AnimatedCheckBox = itemView.findViewById(R.id.animatedCheckbox)

    @SuppressLint("SetTextI18n")
    fun bind(index: Int, data: ContentData.Item, isShowCheckBox: Boolean) {

        // Every thumbnail is centre-cropped and then given corners with a radius of 10 pixels. If
        // the load fails, the error drawable takes its place.
        val requestOptions = RequestOptions().transforms(CenterCrop(), RoundedCorners(10))
            .error(R.drawable.error)

        title.html(data.title)

        Glide.with(itemView.context)
            .load(data.thumbnails)
            .apply(requestOptions)
            .into(thumbnailsImageView)

        viewCountTextView.text = "再生 ${data.view}"

        // GONE is used rather than INVISIBLE, so the hidden checkbox takes no room in the row.
        // Only visibility is set here, never the checked state.
        checkBox.visibility = if (isShowCheckBox) View.VISIBLE else View.GONE

        // Both branches set a colour, so a recycled row that was selected before goes back to
        // white when the new item is not selected.
        val colorId = if (data.isSelected) R.color.eeeeee else R.color.white
        item_layout.setBackgroundColor(ContextCompat.getColor(itemView.context, colorId))

        checkBookmark(data)
    }

    fun bookmarkVideo(videoItem: ContentData.Item) {
        SharedHelper.bookmarkSongDTO(videoItem)
    }

    fun removeBookmarkVideo(videoItem: ContentData.Item) {
        removeSongDTO(videoItem)
    }

    private fun removeSongDTO(videoItem: ContentData.Item) {
        SharedHelper.removeSongDTO(BookmarkDTO("video", songvideo = videoItem))
    }

    fun checkBookmark(data: ContentData.Item) {
        // The lookup is keyed by videoId, and the result is written back onto the item. This means
        // bind also changes the model object it is given.
        data.isBookmarked = SharedHelper.getBookmarkDTO().get(data.videoId) != null
        videoBookmarkImageView.setImageResource(
            if (data.isBookmarked) R.drawable.icon_bookmarked
            else R.drawable.icon_bookmark
        )
    }
}
