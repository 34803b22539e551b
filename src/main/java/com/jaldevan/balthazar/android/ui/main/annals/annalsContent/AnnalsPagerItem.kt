/*
 * Describes one pager page: its type, the category it belongs to, the content it shows, and an
 * optional title that the adapter prefers over the type's default label.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.model.content.Content
import com.jaldevan.testsdefrancaisv2.R

data class AnnalsPagerItem(val itemType: TrainingAnnalsPagerItemType,
                                          val annalsCategory: Category,
                                          val contentList: List<Content>,
                                          var postTitle: String?) {

    /**
     * Each type carries the string resource used as the tab title when postTitle is null or blank.
     */
    enum class TrainingAnnalsPagerItemType constructor(@get:JvmName("pageTitleResId") val pageTitleResId: Int) {
        SUBJECT(R.string.training_annals_annalsContentScreen_subject_tab_text),
        CORRECTION_PDF(R.string.training_annals_annalsContentScreen_correction_tab_text),
        CORRECTION_LIST(R.string.training_annals_annalsContentScreen_corrections_tab_text);
    }
}
