// Stand-in for recyclical (com.afollestad.recyclical), which no registry here serves:
// only the members this app calls, backed by a plain RecyclerView.Adapter.
package com.afollestad.recyclical

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.recyclical.datasource.DataSource

class RecyclicalSetup internal constructor(private val recyclerView: RecyclerView) {
    internal var source: DataSource<*>? = null
    @PublishedApi internal val definitions = mutableListOf<ItemDefinition<*, *>>()

    fun withDataSource(dataSource: DataSource<*>) {
        source = dataSource
    }

    fun withLayoutManager(layoutManager: RecyclerView.LayoutManager) {
        recyclerView.layoutManager = layoutManager
    }
}

class ItemDefinition<IT : Any, VH : RecyclerView.ViewHolder>(
    internal val itemClass: Class<IT>,
    @LayoutRes internal val layoutRes: Int
) {
    private var creator: ((View) -> VH)? = null
    private val binders = mutableListOf<VH.(Int, IT) -> Unit>()

    fun onBind(viewHolderCreator: (View) -> VH, block: VH.(index: Int, item: IT) -> Unit) {
        creator = viewHolderCreator
        binders.add(0, block)
    }

    @PublishedApi internal fun addBinder(block: VH.(Int, IT) -> Unit) {
        binders.add(block)
    }

    internal fun create(parent: ViewGroup): RecyclerView.ViewHolder =
        creator!!(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))

    @Suppress("UNCHECKED_CAST")
    internal fun bind(holder: RecyclerView.ViewHolder, index: Int, item: Any) {
        binders.forEach { (holder as VH).it(index, item as IT) }
    }
}

inline fun <reified IT : Any, reified VH : RecyclerView.ViewHolder> RecyclicalSetup.withItem(
    @LayoutRes layoutRes: Int,
    block: ItemDefinition<IT, VH>.() -> Unit
): ItemDefinition<IT, VH> = ItemDefinition<IT, VH>(IT::class.java, layoutRes).apply(block).also { definitions.add(it) }

fun RecyclerView.setup(block: RecyclicalSetup.() -> Unit) {
    val setup = RecyclicalSetup(this).apply(block)
    val dataSource = setup.source ?: throw IllegalStateException("withDataSource() was not called")
    val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = dataSource.size

        override fun getItemViewType(position: Int): Int =
            setup.definitions.indexOfFirst { it.itemClass.isInstance(dataSource[position]) }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            setup.definitions[viewType].create(parent)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            setup.definitions[holder.itemViewType].bind(holder, position, dataSource[position])
        }
    }
    dataSource.adapter = adapter
    this.adapter = adapter
}
