/*
 * Shows course posts as a list of selectable chapter rows. The adapter builds one holder per row
 * from the item layout binding. On bind it passes the row position, the post and
 * `selectedPosition`, so the holder can choose between the selected and unselected colours and
 * backgrounds. A row click goes to the presenter with its position and post. Changing
 * `selectedPosition` redraws only the old and new rows.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.databinding.ItemCoursePostListBinding
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils

class TabletCoursePostListAdapter(
    private val presenter: TabletCoursePostListMvp.IPresenter?
) : BaseListAdapter<BaseListViewHolder<Post>, Post>() {

    /**
     * -1 means no row is selected. The setter notifies both the previous and the new row, so
     * moving from 2 to 5 rebinds rows 2 and 5 only.
     */
    var selectedPosition: Int = -1
        set(value) {
            val previousPos = field
            field = value
            notifyItemChanged(previousPos)
            notifyItemChanged(value)
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseListViewHolder<Post> {
        val binding = ItemCoursePostListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PostTitleViewHolder(binding.root, presenter, binding)
    }

    override fun onBindViewHolder(holder: BaseListViewHolder<Post>, position: Int) {
        val item = getItemAt(position)
        // Only a `PostTitleViewHolder` gets the selection-aware update; any other holder type is
        // left unbound here.
        if (holder is PostTitleViewHolder) {
            holder.update(position, item, selectedPosition)
        }
    }

    class PostTitleViewHolder(itemView: View, private val presenter: TabletCoursePostListMvp.IPresenter?, val binding: ItemCoursePostListBinding) : BaseListViewHolder<Post>(itemView) {

        /**
         * These colours are reloaded from resources on every `update` and stay 0 until the first
         * bind.
         */
        var colorTextUnselected: Int = 0
        var colorSelected: Int = 0
        /**
         * Being lazy, this theme colour is read once per holder, on its first unselected bind.
         */
        val colorTextChapterUnselected by lazy {
            AppThemeManager.getColorForContext(itemView.context)
        }

        /**
         * Sets the text and the click target but no colours. When `item` is null, the title and
         * click listener keep whatever the recycled view last had.
         */
        override fun update(position: Int, item: Post?) {
            colorTextUnselected = ContextCompat.getColor(itemView.context, R.color.colorGrey)
            colorSelected = ContextCompat.getColor(itemView.context, R.color.colorWhite)

            if (item != null) {
                binding.txtTitle.text = item.title
                // The listener is replaced on each bind so that it captures this bind's position
                // and post.
                itemView.setOnClickListener {
                    presenter?.onPostClicked(position, item)
                }
            }

            // `txtChapter` is nullable in the binding, so the chapter label is set only when the
            // inflated layout has that view.
            binding.txtChapter?.apply {
                val textRes = if (ContentType.COURSE_VIDEO == item?.contentType)
                    com.jaldevan.testsdefrancaisv2.R.string.courseAndQuiz_courseScreen_chapter_tab_video_text
                else
                    com.jaldevan.testsdefrancaisv2.R.string.courseAndQuiz_courseScreen_chapter_tab_text
                // Chapter numbers are 1-based: position 0 is labelled 1.
                this.text = itemView.context.getLabel(textRes, position + 1)
            }
        }

        fun update(position: Int, item: Post?, selectedPosition: Int) {
            // This call must come first, because it loads the colour fields read below.
            update(position, item)

            // With `selectedPosition` at -1, no position matches, so every row gets the unselected
            // style.
            if (position == selectedPosition) {
                binding.txtChapter?.setTextColor(colorSelected)
                binding.txtTitle.setTextColor(colorSelected)
                UIUtils.setViewBackground(itemView.context, itemView, AppThemeManager.getTintedDrawableForContext(itemView.context, com.jaldevan.testsdefrancaisv2.R.drawable.orange_radius_8dp))
            } else {
                binding.txtChapter?.setTextColor(colorTextChapterUnselected)
                binding.txtTitle.setTextColor(colorTextUnselected)
                UIUtils.setViewBackground(itemView.context, itemView, com.jaldevan.testsdefrancaisv2.R.drawable.border_card_white_and_pale_grey_radius_8dp)
            }
        }
    }
}
