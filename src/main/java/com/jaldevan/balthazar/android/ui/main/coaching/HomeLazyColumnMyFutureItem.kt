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
        // The events count and events click feed the posts button. The sponsors count and click
        // feed the sponsors button.
        myFutureButtons(
            sponsorsCount = data.sponsorsCount,
            postsCount = data.eventsCount,
            onSponsorsClick = onMyFutureSponsorsClicked,
            onPostsClick = onMyFutureEventsClicked
        )
    }
}
