/*
 * Feeds each progression and its position to a SimpleResultsViewHolder built with the shared
 * presenter, together with one content type that is held for the whole list.
 */
package com.jaldevan.balthazar.android.ui.main.results.mixed

import android.view.ViewGroup
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter

/**
 * Rows of the simple results list; every row is drawn for the content type of the last list set.
 */
class SimpleResultsAdapter(private val presenter: SimpleResultsMvp.IPresenter) :
    BaseListAdapter<SimpleResultsViewHolder, CategoryMemberProgression>() {

    /**
     * This default stays in use until the first typed list arrives. A list set through the
     * inherited one-argument setItemList keeps whatever type was stored before.
     */
    private var resultContentType: ContentType = ContentType.COURSE_AND_QUIZ

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleResultsViewHolder {
        return SimpleResultsViewHolder.newInstance(parent.context, parent, presenter)
    }

    override fun onBindViewHolder(holder: SimpleResultsViewHolder, position: Int) {
        holder.update(position, getItemAt(position), resultContentType)
    }

    fun setItemList(itemList: List<CategoryMemberProgression>?, resultContentType: ContentType) {
        // Stored before the list is handed over, so that any bind caused by the new list reads the
        // new type.
        this.resultContentType = resultContentType
        setItemList(itemList)
    }
}
