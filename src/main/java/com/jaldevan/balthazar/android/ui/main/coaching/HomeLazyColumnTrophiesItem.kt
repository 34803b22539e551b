/*
 * Draws the trophies card from the held data and sends clicks to the trophies handler, the
 * counterpart of the challenges item.
 */
package com.jaldevan.balthazar.android.ui.main.coaching

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class HomeLazyColumnTrophiesItem(
    val data: HomeUIDataState.TrophiesData,
    val onTrophiesCardClicked: () -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        CardTrophies(
            trophiesData = data,
            onClick = onTrophiesCardClicked
        )
    }
}
