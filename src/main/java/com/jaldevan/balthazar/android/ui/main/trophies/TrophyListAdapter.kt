/*
 * Binds Trophy items to RecyclerView rows and picks one of two view holders for each item.
 * getItemViewType sends locked trophies whose ratioProgress lies in [0, 1) to the progress holder.
 * Everything else, including a position with no item, goes to the plain holder. onCreateViewHolder
 * turns that type into a holder, and onBindViewHolder passes the item to the holder's update. The
 * displayShortTitle flag, fixed at construction, picks the larger layouts and decides whether the
 * short title shows, and onItemClicked is attached to each row as its click action.
 */
package com.jaldevan.balthazar.android.ui.main.trophies

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.gamification.model.Trophy
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder

import kotlinx.android.extensions.LayoutContainer

class TrophyListAdapter(
        private val onItemClicked: (Trophy) -> Unit,
        private val displayShortTitle: Boolean
) : BaseListAdapter<BaseListViewHolder<Trophy>, Trophy>() {

    /**
     * Any view type other than ITEM_TROPHY_LOCKED_WITH_PROGRESS, ITEM_TROPHY included, yields the
     * plain holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseListViewHolder<Trophy> {
        return when (viewType) {
            ITEM_TROPHY_LOCKED_WITH_PROGRESS -> TrophyWithProgressViewHolder.newInstance(parent.context, parent, onItemClicked, displayShortTitle)
            else -> TrophyViewHolder.newInstance(parent.context, parent, onItemClicked, displayShortTitle)
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItemAt(position)
        // Example: a locked trophy at 0.4 gets the progress type, while one at 1.0, one with a
        // negative ratio, or any unlocked trophy falls back to ITEM_TROPHY.
        return if (item != null && !item.isUnlocked && item.ratioProgress >= 0.0f && item.ratioProgress < 1.0f) {
            ITEM_TROPHY_LOCKED_WITH_PROGRESS
        } else {
            ITEM_TROPHY
        }
    }

    override fun onBindViewHolder(holder: BaseListViewHolder<Trophy>, position: Int) {
        // A position with no item is left unbound, so a recycled row keeps whatever it last
        // showed.
        val item = getItemAt(position) ?: return
        holder.update(position, item)
    }

    private open class TrophyViewHolder protected constructor(
        override val containerView: View,
        private val onItemClicked: (Trophy) -> Unit,
        val displayShortTitle: Boolean) : BaseListViewHolder<Trophy?>(containerView), LayoutContainer {

        companion object {

            /**
             * displayShortTitle picks item_trophy_big over item_trophy and is also stored, so
             * update knows whether to fill or hide the short-title view.
             */
            fun newInstance(context: Context, parent: ViewGroup, onItemClicked: (Trophy) -> Unit, displayShortTitle: Boolean):
                    BaseListViewHolder<Trophy> {
                val itemView: View
                if (displayShortTitle) {
                    itemView = LayoutInflater.from(context).inflate(R.layout.item_trophy_big, parent, false)
                } else {
                    itemView = LayoutInflater.from(context).inflate(R.layout.item_trophy, parent, false)
                }
                return TrophyViewHolder(itemView, onItemClicked, displayShortTitle)
            }
        }

        override fun update(position: Int, item: Trophy?) {
            item?.let {
                // The listener is replaced on every bind, so a recycled row reports the trophy it
                // now shows rather than an earlier one.
                containerView.setOnClickListener { _ -> onItemClicked(it) }
                // Every view is looked up as nullable, so a layout without that id simply skips
                // that step.
                containerView.findViewById<TrophyImageView?>(R.id.icon)?.initForTrophy(it)
                containerView.findViewById<TextView?>(R.id.txt_short_title)?.apply {
                    // With the flag off the text view is hidden; with it on, a null shortTitle
                    // shows as empty text.
                    if (displayShortTitle) {
                        text = item.shortTitle ?: ""
                    } else {
                        visibility = View.GONE
                    }

                }
                containerView.findViewById<View?>(R.id.ic_badge)?.apply {
                    visibility = if (it.showBadge) View.VISIBLE else View.GONE
                }
            }
        }
    }

    private class TrophyWithProgressViewHolder private constructor(containerView: View, onItemClicked: (Trophy) -> Unit, displayShortTitle: Boolean) :
            TrophyViewHolder(containerView, onItemClicked, displayShortTitle) {

        companion object {

            fun newInstance(context: Context, parent: ViewGroup, onItemClicked: (Trophy) -> Unit, displayShortTitle: Boolean)
                    : BaseListViewHolder<Trophy> {

                val itemView: View
                if (displayShortTitle) {
                    itemView = LayoutInflater.from(context).inflate(R.layout.item_trophy_big_with_progress, parent, false)
                } else {
                    itemView = LayoutInflater.from(context).inflate(R.layout.item_trophy_with_progress, parent, false)
                }
                return TrophyWithProgressViewHolder(itemView, onItemClicked, displayShortTitle)
            }
        }

        override fun update(position: Int, item: Trophy?) {
            // The base update handles the click, icon, title and badge first; this override only
            // adds the progress bar.
            super.update(position, item)

            item ?: return

            (containerView as ViewGroup).getChildAt(2)?.let {
                (it as? ProgressBar)
            }?.let {
                // The bar is the row's third child, and nothing happens if that child is absent or
                // not a ProgressBar. It is reset to 0 first so a recycled bar never keeps a
                // previous trophy's value.
                it.progress = 0
                item.ratioProgress.let { ratio ->
                    if (ratio >= 0.0f && ratio < 1.0f) {
                        // Example: a ratio of 0.456 gives 45.6, which is truncated to 45. A ratio
                        // outside [0, 1) leaves the bar at 0.
                        it.progress = (ratio * 100).toInt()
                    }
                }
            }
        }
    }
    companion object {

        /**
         * These are the view type ids returned by getItemViewType and matched in
         * onCreateViewHolder.
         */
        const val ITEM_TROPHY = 0
        const val ITEM_TROPHY_LOCKED_WITH_PROGRESS = 1
    }
}
