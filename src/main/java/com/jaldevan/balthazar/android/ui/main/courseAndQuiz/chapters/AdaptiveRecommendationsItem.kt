/*
 * Wraps an adaptive result and the chapter view model so that a lazy list item can show the
 * adaptive recommendations section built from them.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveResult
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.adaptive.SectionAdaptiveRecommendations
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.adaptive.ViewModelWithAdaptiveRecommendations

class AdaptiveRecommendationsItem(
    private val adaptiveRecommendationsResult: AdaptiveResult,
    private val viewModel: ChapterV2ViewModel,
) {
    @Composable
    fun LazyItemScope.Content() {
        // The `as` cast throws ClassCastException during composition if the given view model does
        // not implement ViewModelWithAdaptiveRecommendations.
        SectionAdaptiveRecommendations(adaptiveRecommendationsResult, viewModel as ViewModelWithAdaptiveRecommendations)
    }
}
