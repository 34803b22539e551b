/*
 * Wraps a top ad as a lazy list item. invoke draws NomadAdView at full width with paddingSmall
 * above it, passing the ad's own type and the click handler.
 */
package com.jaldevan.balthazar.android.ui.main.coaching

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadAdView
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall

/**
 * Unlike the handler in HomeScreen, onAdClicked here takes a non-null ad.
 */
private class HomeLazyColumnAdItem(
    val ad: INomadAd,
    val onAdClicked: (INomadAd) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        NomadAdView(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(top = paddingSmall),
            customAd = ad,
            adType = ad.adType,
            onClick = onAdClicked,
        )
    }
}
