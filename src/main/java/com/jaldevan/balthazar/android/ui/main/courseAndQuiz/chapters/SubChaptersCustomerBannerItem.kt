/*
 * Holds a category-with-icon record and the chapter view model, and passes both to
 * CustomerBannerItemView when the lazy list item is composed.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.jaldevan.balthazar.android.content.model.CategoryWithIcon

class SubChaptersCustomerBannerItem(
    private val customerBannerData: CategoryWithIcon,
    private val viewModel: ChapterV2ViewModel,
) {
    @Composable
    fun LazyItemScope.Content() {
        CustomerBannerItemView(customerBannerData, viewModel)
    }
}
