/*
 * Holds one row of the practice list: the category, its parent, whether it groups further
 * categories, its lock status and an observable download flag.
 */
package com.jaldevan.balthazar.android.ui.main.practice.list

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.service.ContentLockStatus

class PracticeUIItem(
    val practiceCategory: Category,
    val parentCategory: Category,
    val containsPracticeCategories: Boolean = false,
    val lockStatus: ContentLockStatus,
    initialPdfDownloaded: Boolean = false
) {
    /**
     * Compose state, so setting it after a download recomposes readers.
     */
    var pdfDownloaded by mutableStateOf(initialPdfDownloaded)
}
