/*
 * Base holder that fills its view from the item at a position; the in variance lets a holder for a
 * supertype bind items of its subtypes.
 */
package com.jaldevan.balthazar.android.ui.core.adapters

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class BaseListViewHolder<in T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun update(position: Int, item: T?)
}
