/*
 * Wraps the smaller bottom ad as a lazy list item. It makes the same NomadAdView call as the top
 * ad item, but with a fixed 6dp top padding instead of paddingSmall, matching the banner at the
 * end of the home column.
 */
package com.jaldevan.balthazar.android.ui.main.coaching

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadAdView

/**
 * onAdClicked takes a non-null ad.
 */
private class HomeLazyColumnSmallAdItem(
    val ad: INomadAd,
    val onAdClicked: (INomadAd) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        NomadAdView(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(top = 6.dp),
            customAd = ad,
            adType = ad.adType,
            onClick = onAdClicked,
        )
    }
}
