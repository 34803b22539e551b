/*
 * Draws the MyFuture sponsor and event buttons from the held counts. myFutureButtons itself hides
 * both buttons when neither count is positive.
 */
package com.jaldevan.balthazar.android.ui.main.coaching

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class HomeLazyColumnMyFutureItem(
    val data: HomeUIDataState.BusinessInfoData,
    val onMyFutureSponsorsClicked: () -> Unit,
    val onMyFutureEventsClicked: () -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        myFutureButtons(
            sponsorsCount = data.sponsorsCount,
            eventsCount = data.eventsCount,
            onMyFutureSponsorsClicked = onMyFutureSponsorsClicked,
            onMyFutureEventsClicked = onMyFutureEventsClicked
        )
    }
}
