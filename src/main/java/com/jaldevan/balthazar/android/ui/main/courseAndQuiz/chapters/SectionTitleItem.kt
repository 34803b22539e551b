/*
 * Holds a group label and shows it as a section title when the lazy list item is composed.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class SectionTitleItem(
    private val groupLabel: String,
) {
    @Composable
    fun LazyItemScope.Content() {
        SectionTitle(groupLabel)
    }
}
