/*
 * Binds one CategoryMemberProgression into a result row with a title, a score view and progression
 * lines. The base-class update delegates with COURSE_AND_QUIZ as the content type, and the adapter
 * can call the three-argument form to pass the real type. A null item leaves the row's views
 * exactly as they were. newInstance inflates the row layout without attaching it, since
 * RecyclerView attaches item views itself.
 */
package com.jaldevan.balthazar.android.ui.main.results.mixed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.databinding.ItemSimpleResultBinding
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder

class SimpleResultsViewHolder(itemView: View,
                              val binding: ItemSimpleResultBinding,
                              val presenter: SimpleResultsMvp.IPresenter) : BaseListViewHolder<CategoryMemberProgression?>(itemView) {

    override fun update(position: Int, item: CategoryMemberProgression?) {
        update(position, item, ContentType.COURSE_AND_QUIZ)
    }

    fun update(position: Int,
               item: CategoryMemberProgression?,
               resultContentType: ContentType) {
        item?.let {
            binding.txtTitle.text = it.category?.title

            itemView.setOnClickListener {
            }

            // Only a finished category under EXAM shows its score; an unfinished EXAM category or
            // any other type makes the score view invisible, keeping its space in the layout.
            if (resultContentType == ContentType.EXAM && it.isCategoryFinished) {
                binding.scoreView.setScore(it.score)
            } else {
                binding.scoreView.visibility = View.INVISIBLE
            }

            // The line group receives the whole progression and the content type and decides on
            // its own what to draw.
            binding.groupLines.setProgression(it, resultContentType)

            // Resource 0 clears the image, so a recycled row with no icon does not keep the icon
            // of the category it showed before.
            if (it.category?.icon == null) {
                binding.iconDiscipline.setImageResource(0)
            }
        }
    }

    companion object {
        fun newInstance(context: Context,
                        parent: ViewGroup,
                        presenter: SimpleResultsMvp.IPresenter): SimpleResultsViewHolder {
            val binding = ItemSimpleResultBinding.inflate(LayoutInflater.from(context), parent, false)
            return SimpleResultsViewHolder(binding.root, binding, presenter)
        }
    }
}
