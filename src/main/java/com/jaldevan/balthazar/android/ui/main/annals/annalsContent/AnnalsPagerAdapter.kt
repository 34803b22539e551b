/*
 * Makes the pager's fragments from a list of AnnalsPagerItem. SUBJECT and CORRECTION_PDF items
 * open a PDF viewer for their post, and CORRECTION_LIST items open the correction-list fragment
 * for their category. setItemList replaces the items and addItem appends one, and both refresh the
 * pager.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.ui.core.CurrentFragmentPagerAdapter
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.AnnalsPagerItem.TrainingAnnalsPagerItemType
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionList.AnnalsCorrectionListFragment
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.subject.PDFViewerFragment

class AnnalsPagerAdapter(fragmentManager: FragmentManager?,
                                        private val context: Context,
                                        private val contentLockStatus: ContentLockStatus?) :
        CurrentFragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var itemList: MutableList<AnnalsPagerItem> = ArrayList()

    override fun getItem(position: Int): Fragment {
        val pagerItem = itemList[position]
        return when(pagerItem.itemType) {
            TrainingAnnalsPagerItemType.SUBJECT,
            TrainingAnnalsPagerItemType.CORRECTION_PDF -> PDFViewerFragment.newInstanceForPost(pagerItem.annalsCategory, pagerItem.contentList[0] as Post, contentLockStatus)
            TrainingAnnalsPagerItemType.CORRECTION_LIST -> AnnalsCorrectionListFragment.newInstance(pagerItem.annalsCategory, pagerItem.contentList[0] as Category)
        }
    }

    override fun getCount(): Int {
        return itemList.size
    }

    /**
     * A post title that is null or blank falls back to the item type's string resource, so
     * correction-list pages, which have no title, show the type's label.
     */
    override fun getPageTitle(position: Int): CharSequence {
        var pageTitle: String?
        var pagerItem = itemList[position]
        pageTitle = pagerItem.postTitle
        if(pageTitle.isNullOrBlank()) {
            pageTitle = context.getString(pagerItem.itemType.pageTitleResId)
        }
        return pageTitle ?: ""
    }

    fun setItemList(itemList: List<AnnalsPagerItem>) {
        // The list is copied, so later changes to the caller's list do not reach the adapter.
        this.itemList = itemList.toMutableList()
        notifyDataSetChanged()
    }

    fun addItem(item: AnnalsPagerItem) {
        this.itemList.add(item)
        notifyDataSetChanged()
    }
}
