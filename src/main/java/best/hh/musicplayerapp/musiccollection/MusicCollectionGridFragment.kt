/*
 * Shows a two-column grid of music collections, built from a meta JSON asset and filtered and
 * ordered by a build-time list of collection names. After the view is inflated, onActivityCreated
 * binds the RecyclerView to dataSource, then reads and parses the meta file and refills
 * dataSource. Tapping a cell reads that collection's JSON asset and passes it, with the title, to
 * mainViewModel.
 */
package best.hh.musicplayerapp.musiccollection

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import best.hh.musicplayerapp.BuildConfig
import best.hh.musicplayerapp.R
import best.hh.musicplayerapp.bookmark.BookmarkViewHolder
import best.hh.musicplayerapp.data.ContentData
import best.hh.musicplayerapp.extensions.html
import best.hh.musicplayerapp.extensions.parseMetaInfo
import best.hh.musicplayerapp.main.BasePlayerFragment
import best.hh.musicplayerapp.util.FileUtils
import com.afollestad.recyclical.datasource.dataSourceTypedOf
import com.afollestad.recyclical.setup
import com.afollestad.recyclical.withItem
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions


class MusicCollectionGridFragment : BasePlayerFragment()
{
    /**
     * Bound to the adapter before it is filled, so the later clear and addAll update the grid in
     * place.
     */
    val dataSource =  dataSourceTypedOf(arrayListOf<ContentData.Item>())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        return inflater.inflate(R.layout.layout_recyclerview, container, false)
    }


    @SuppressLint("SetTextI18n")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
            setup {
                withDataSource(dataSource)
                withLayoutManager(
                    GridLayoutManager(
                        this@MusicCollectionGridFragment.context,
                        2
                    )
                )
                // Each cell uses BookmarkViewHolder with the collection item layout, showing the
                // title as HTML and a thumbnail.
                withItem<ContentData.Item, BookmarkViewHolder>(R.layout.item_music_collection_list) {

                    onBind (::BookmarkViewHolder) { index, item ->

                        titleTextView.html(item.title)

                        // Crops the image to fill the cell, rounds its corners with radius 10, and
                        // shows the error drawable if loading fails.
                        val options = RequestOptions()
                            .transforms(CenterCrop(), RoundedCorners(10))
                            .error(R.drawable.error)

                        Glide.with(itemView.context)
                            .load(item.thumbnails)
                            .apply(options)
                            .into(thumbnails)

                        itemView.setOnClickListener {
                            // Checked at tap time, because the fragment can detach after the cell
                            // was bound.
                            val safeActivity = activity ?: throw IllegalStateException("Fragment not attached")
                            // The asset is read on every tap, not cached; open throws if fileName
                            // names no asset.
                            val jsonString = FileUtils.getJsonFromAsset(safeActivity.assets.open(item.fileName))
                            mainViewModel.showMusicCollectionDetail(item.title, jsonString)
                        }
                    }
                }
            }
        }

        val safeActivity = activity ?: throw IllegalStateException("Fragment not attached")
        val metaString = FileUtils.getJsonFromAsset(safeActivity.assets.open(getString(R.string.meta_file)))
        val metaInfoList = mainViewModel.parseMetaInfo(metaString)

        val itemList = ArrayList<ContentData.Item>()

        // The outer loop sets grid order. For example, with COLLECTION_ARRAY [b, a] and meta
        // entries [a, b], the cells come out as b then a. A name with no meta entry adds nothing,
        // and a name matching two entries adds two cells.
        for (name in BuildConfig.COLLECTION_ARRAY)
        {
            for (data in metaInfoList)
            {
                if (name == data.name)
                {
                    itemList.add(ContentData.Item().apply {
                        title = data.title
                        fileName = data.filename
                        // Set from the title, not from the name that was matched.
                        collectionName = data.title
                        thumbnails = data.thumbnail
                    })
                }
            }
        }

        // Clearing first keeps a repeated onActivityCreated from adding every item a second time.
        dataSource.run {
            clear()
            addAll(itemList)
        }
    }
}
