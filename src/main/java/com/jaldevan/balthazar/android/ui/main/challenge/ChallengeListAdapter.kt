/*
 * Shows one flat list that mixes group title rows with challenge rows, picking each row's layout
 * from the runtime type of its item. getItemViewType sorts items by type, onCreateViewHolder turns
 * that type into a holder, and onBindViewHolder hands the untyped item to the holder's update,
 * which checks the type again. Tapping a challenge row reports its Challenge through the callback
 * given to the constructor.
 */
package com.jaldevan.balthazar.android.ui.main.challenge

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jaldevan.balthazar.android.adaptive.model.challenge.Challenge
import com.jaldevan.balthazar.android.databinding.ItemChallengeBinding
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.main.trophies.TrophiesGroupedAdapter
import com.jaldevan.testsdefrancaisv2.R

import kotlinx.android.extensions.LayoutContainer

class ChallengeListAdapter(
    private val onItemClicked: (Challenge) -> Unit
) : BaseListAdapter<BaseListViewHolder<Any>, Any>() {

    companion object {
        const val ITEM_CHALLENGE = 1
        const val ITEM_GROUP = 0
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseListViewHolder<Any> {
        return when (viewType) {
            // Any view type other than ITEM_GROUP gets a challenge holder, so ITEM_CHALLENGE lands
            // here.
            ITEM_GROUP -> TrophiesGroupedAdapter.TrophyGroupTitleViewHolder.newInstance(parent.context, parent)
            else -> ChallengeViewHolder.newInstance(parent.context, parent, onItemClicked)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Every item that is not a ChallengeWithProgressionUIData, such as a plain tag string, is
        // treated as a group title.
        return when (getItemAt(position) is ChallengeWithProgressionUIData) {
            true -> ITEM_CHALLENGE
            false -> ITEM_GROUP
        }
    }

    override fun onBindViewHolder(holder: BaseListViewHolder<Any>, position: Int) {
        // The holder gets the raw item and decides for itself how to show it.
        holder.update(position, getItemAt(position))
    }


    private class ChallengeViewHolder private constructor(
        private val binding: ItemChallengeBinding,
        override val containerView: View,
        private val onItemClicked: (Challenge) -> Unit
    ) : BaseListViewHolder<Any>(containerView), LayoutContainer {
        companion object {
            fun newInstance(context: Context, parent: ViewGroup, onItemClicked: (Challenge) -> Unit): BaseListViewHolder<Any> {
                val binding = ItemChallengeBinding.inflate(LayoutInflater.from(context), parent, false)
                return ChallengeViewHolder(binding, binding.root, onItemClicked)
            }
        }

        /**
         * Items of any other type leave the row exactly as it was last bound.
         */
        override fun update(position: Int, item: Any?) {
            if (item is ChallengeWithProgressionUIData) {
                val challenge = item.challenge
                binding.icon.setMediaId(challenge.iconId)
                // A null title is shown as empty text.
                UIUtils.applyFontTextView(binding.txtTitle, challenge.title ?: "", challenge.title ?: "", R.font.font_bold)
                // The listener is set again on every bind so that a recycled row reports the
                // challenge it shows now, not the one it showed before.
                containerView.setOnClickListener {
                    onItemClicked.invoke(challenge)
                }
                // Draws the progression group from the item's bestMemberBadgeObtained value.
                binding.groupProgression.refreshForBadgeObtained(item.bestMemberBadgeObtained, false)
            }
        }
    }
}
