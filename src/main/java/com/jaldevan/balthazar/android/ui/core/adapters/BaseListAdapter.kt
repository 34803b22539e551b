/*
 * Base RecyclerView adapter that owns its list of items and binds each one to a BaseListViewHolder
 * by position. getItemAt returns null for out-of-range positions instead of throwing, and binding
 * and removal skip those positions.
 */
package com.jaldevan.balthazar.android.ui.core.adapters

import androidx.recyclerview.widget.RecyclerView

abstract class BaseListAdapter<VH : BaseListViewHolder<ITEM>, ITEM>() : RecyclerView.Adapter<VH>() {

    private var items: MutableList<ITEM> = mutableListOf()

    override fun onBindViewHolder(holder: VH, position: Int) {
        // If no item exists at the position, update is skipped and the holder keeps whatever it
        // showed before.
        getItemAt(position)?.let {
            holder.update(position, it)
        }
    }

    override fun getItemCount() = items.size

    @Suppress("unused")
    fun isEmpty() = itemCount == 0

    open fun setItemList(itemList: List<ITEM>?) {
        // Null elements are dropped and a null list becomes empty. For example, [a, null, b]
        // becomes [a, b], so positions refer to the filtered list.
        this.items = itemList?.filterNotNull()?.toMutableList() ?: mutableListOf()
        notifyDataSetChanged()
    }

    fun getItemAt(position: Int): ITEM? {
        return if (position in items.indices) items[position] else null
    }

    @Suppress("unused")
    fun removeItemAt(position: Int) {
        if (getItemAt(position) != null) {
            items.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    @Suppress("unused")
    fun removeRangeAt(position: Int, count: Int) {
        // Only the first and last indices are checked. For example, position 2 with count 3 checks
        // indices 2 and 4, then clears 2 through 4.
        if (getItemAt(position) != null && getItemAt(position + count - 1) != null) {
            items.subList(position, position + count).clear()
            notifyItemRangeRemoved(position, count)
        }
    }

    /**
     * Returns the live list, so changes made through it skip the notify calls, and the subclass
     * must make them itself.
     */
    protected fun getItems(): MutableList<ITEM> {
        return items
    }

    /**
     * Stores the given list itself, without copying it or notifying observers.
     */
    protected fun setItems(items: MutableList<ITEM>) {
        this.items = items
    }
}
