/*
 * Lays out a sectioned trophy screen from one flat list, where String items become section headers
 * and every other item becomes a grid of trophies. getItemViewType picks the row type from the
 * item's runtime type, onCreateViewHolder builds the matching holder, and onBindViewHolder passes
 * the item to that holder's update. Group items are read as Pairs whose second value is a list.
 * Each bind builds a new nested TrophyListAdapter in a three-column grid, and its clicks go to the
 * optional presenter.
 */
package com.jaldevan.balthazar.android.ui.main.trophies

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.databinding.ItemTrophiesGroupBinding
import com.jaldevan.balthazar.android.gamification.model.Trophy
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import kotlinx.android.extensions.LayoutContainer

class TrophiesGroupedAdapter(private val presenter: ITrophyListDisplayPresenter?) : BaseListAdapter<BaseListViewHolder<Any>, Any>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseListViewHolder<Any> {
        return if(viewType == ITEM_GROUP_TITLE) {
            TrophyGroupTitleViewHolder.newInstance(parent.context, parent)
        } else {
            GroupTrophiesViewHolder.newInstance(parent.context, parent, presenter)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A null item is not a String, so it maps to the trophies type. onBindViewHolder then
        // returns without binding it.
        return if (getItemAt(position) is String) ITEM_GROUP_TITLE
        else ITEM_GROUP_TROPHIES
    }

    override fun onBindViewHolder(holder: BaseListViewHolder<Any>, position: Int) {
        // When the item is null, update is skipped and the recycled holder keeps the content it
        // showed before.
        holder.update(position, getItemAt(position) ?: return)
    }

    /**
     * The text is only set when the inflated root is itself a TextView. With any other root the
     * header stays blank.
     */
    class TrophyGroupTitleViewHolder(override val containerView: View) : BaseListViewHolder<Any?>(containerView), LayoutContainer {

        override fun update(position: Int, item: Any?) {
            if (item is String) {
                (containerView as? TextView)?.text = item.toString()
            }
        }

        companion object {
            fun newInstance(context: Context, parent: ViewGroup): BaseListViewHolder<Any> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_trophy_header_list, parent, false)
                return TrophyGroupTitleViewHolder(view)
            }
        }
    }

    private class GroupTrophiesViewHolder private constructor(override val containerView: View, val binding: ItemTrophiesGroupBinding, private val presenter:ITrophyListDisplayPresenter?) : BaseListViewHolder<Any?>(containerView), LayoutContainer {

        override fun update(position: Int, item: Any?) {
            // Example: Pair("Gold", listOf(t1, t2, "x")) shows t1 and t2, because filterIsInstance
            // drops "x". The first value of the pair is not used here. If the second value is not
            // a List, nothing is rebound and the old grid stays.
            if(item is Pair<*,*>) {
                (item.second as? List<*>)?.let {
                    it.filterIsInstance<Trophy>().let {
                        // A new adapter and layout manager are made on every bind, so recycled
                        // rows never share grid state. A click does nothing when the presenter is
                        // null.
                        val trophiesListAdapter = TrophyListAdapter({ trophy ->
                            presenter?.onTrophyClicked(trophy)
                        }, displayShortTitle = true)
                        trophiesListAdapter.setItemList(it)
                        with(binding.recyclerViewTrophies) {
                            layoutManager = GridLayoutManager(containerView.context, MAX_COLUMNS).apply {
                                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                                    // Each cell takes one span, so with MAX_COLUMNS at 3, five
                                    // trophies fill one row of three and one row of two.
                                    override fun getSpanSize(position: Int): Int = 1
                                }
                            }
                            // With nested scrolling off, the outer list handles scrolling and the
                            // inner grid does not take scroll gestures.
                            isNestedScrollingEnabled = false
                            adapter = trophiesListAdapter
                        }
                    }
                }
            }
        }

        companion object {
            fun newInstance(context: Context, parent: ViewGroup, presenter: ITrophyListDisplayPresenter?): BaseListViewHolder<Any> {
                val binding = ItemTrophiesGroupBinding.inflate(LayoutInflater.from(context), parent, false)
                return GroupTrophiesViewHolder(binding.root, binding, presenter)
            }
        }
    }

    companion object {
        const val ITEM_GROUP_TITLE = 0
        const val ITEM_GROUP_TROPHIES = 1
        const val MAX_COLUMNS = 3
    }
}
