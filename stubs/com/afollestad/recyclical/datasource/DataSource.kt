// Stand-in for recyclical's data source (com.afollestad.recyclical.datasource): a list that
// tells its RecyclerView adapter about each change.
package com.afollestad.recyclical.datasource

import androidx.recyclerview.widget.RecyclerView

class DataSource<IT : Any> internal constructor(initialItems: List<IT>) {
    private val items = ArrayList(initialItems)
    internal var adapter: RecyclerView.Adapter<*>? = null

    internal val size: Int get() = items.size

    internal operator fun get(index: Int): IT = items[index]

    fun clear() {
        items.clear()
        invalidateAll()
    }

    fun addAll(newItems: Collection<IT>) {
        items.addAll(newItems)
        invalidateAll()
    }

    fun invalidateAt(index: Int) {
        adapter?.notifyItemChanged(index)
    }

    fun invalidateAll() {
        adapter?.notifyDataSetChanged()
    }
}

fun <IT : Any> dataSourceTypedOf(items: List<IT>): DataSource<IT> = DataSource(items)
