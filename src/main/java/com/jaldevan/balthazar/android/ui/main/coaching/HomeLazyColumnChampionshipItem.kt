/*
 * Draws the championship card through AppNavigation as a lazy list item. The positional arguments
 * turn compact display off and request the pool extract unless FlavorUtils reports the app as
 * unique, the same as the named arguments in the home layouts.
 */
package com.jaldevan.balthazar.android.ui.main.coaching

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination

private class HomeLazyColumnChampionshipItem(
    val onChampionshipCardClicked: () -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        AppNavigation.buildComposable(
            destination = NavigableDestination.ChampionshipCard(
                false,
                !FlavorUtils.isAppUnique(),
                onChampionshipCardClicked
            )
        )
    }
}
