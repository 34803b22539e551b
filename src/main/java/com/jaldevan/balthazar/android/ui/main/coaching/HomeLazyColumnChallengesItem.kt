/*
 * Holds trophies data for the challenges card and draws it with CardTrophies, sending clicks to
 * the challenges handler.
 */
package com.jaldevan.balthazar.android.ui.main.coaching

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class HomeLazyColumnChallengesItem(
    val data: HomeUIDataState.TrophiesData,
    val onChallengesCardClicked: () -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        CardTrophies(
            trophiesData = data,
            onClick = onChallengesCardClicked
        )
    }
}
