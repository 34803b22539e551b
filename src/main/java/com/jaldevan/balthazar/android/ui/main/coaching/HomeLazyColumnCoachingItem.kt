/*
 * Draws the weekly coaching objective card from the held data through CardCoachingObjective,
 * sending clicks to the coaching handler.
 */
package com.jaldevan.balthazar.android.ui.main.coaching

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class HomeLazyColumnCoachingItem(
    val data: HomeUIDataState.CoachingData,
    val onCoachingCardClicked: () -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        CardCoachingObjective(
            coachingData = data,
            onClick = onCoachingCardClicked
        )
    }
}
