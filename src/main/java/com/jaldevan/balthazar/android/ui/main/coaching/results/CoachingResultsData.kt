/*
 * Holds coaching results per category: each category's progressions keyed by string, and a pair of
 * optional top and flop results.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.results

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression

data class CoachingResultsData(
    val resultsByType: Map<Category, Map<String, CategoryMemberProgression>>,
    val topFlopByType: Map<Category, Pair<TopFlopResult?, TopFlopResult?>>
)
