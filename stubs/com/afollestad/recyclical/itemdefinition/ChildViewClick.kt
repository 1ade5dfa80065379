// Stand-in for recyclical's child view clicks (com.afollestad.recyclical.itemdefinition).
package com.afollestad.recyclical.itemdefinition

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.recyclical.ItemDefinition
import kotlin.reflect.KProperty1

class ItemScope<IT>(val item: IT)

fun <IT : Any, VH : RecyclerView.ViewHolder, VT : View> ItemDefinition<IT, VH>.onChildViewClick(
    view: KProperty1<VH, VT>,
    block: ItemScope<IT>.(index: Int, view: VT) -> Unit
) {
    addBinder { index, item ->
        val child = view.get(this)
        child.setOnClickListener { ItemScope(item).block(index, child) }
    }
}
