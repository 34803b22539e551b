package com.jaldevan.balthazar.android.ui.main.partners.details

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.utils.TipkitCompose
import com.jaldevan.balthazar.android.ui.core.utils.TipkitID
import com.jaldevan.balthazar.android.ui.core.utils.TipkitManager

/**
 * Extends BoxScope so each icon can use align(): back pins to the top-start corner and share to
 * the top-end corner. Both icons fade with headerIconsAlphaValue.
 */
@Composable
fun BoxScope.SponsorInfoHeaderActions(
    headerIconsAlphaValue: Float,
    onBackClicked: () -> Unit,
    showShareButton: Boolean,
    shareText: String?,
    onShareButtonClicked: (String?) -> Unit
) {
    // Back button
    HeaderActionIconRound(
        iconRes = R.drawable.ic_arrow_back_white_24dp,
        modifier = Modifier.padding(start = paddingMedium, top = 10.dp).align(Alignment.TopStart).alpha(
            headerIconsAlphaValue
        ),
        onClicked = { onBackClicked() }
    )
    
    // Share button with Tipkit
    if (showShareButton) {
        // Remembered only while showShareButton is true. If the button is hidden, this state
        // leaves composition and is rebuilt from initTipkitComposeState(null) when it reappears.
        val shareButtonTipKitState = remember { mutableStateOf(TipkitManager.initTipkitComposeState(null)) }
        
        // Padding and alignment sit on the tip wrapper, not the icon, so tip and button stay
        // anchored together.
        TipkitManager.withTipkitCompose(
            TipkitCompose(
                tipkitId = TipkitID.TIP_SPONSORINFO_SHARE,
                tipkitShownState = shareButtonTipKitState.value,
                title = stringResource(com.jaldevan.testsdefrancaisv2.R.string.tip_myFuture_school_share_title),
                description = stringResource(com.jaldevan.testsdefrancaisv2.R.string.tip_myFuture_school_share_description),
                imageDrawableResId = R.drawable.ic_tipkit_myfuture
            ),
            modifier = Modifier.padding(top = 10.dp, end = paddingMedium).align(Alignment.TopEnd)
        ) {
            // Alpha applies only to the icon. shareText may be null and is forwarded unchanged.
            HeaderActionIconRound(
                iconRes = R.drawable.ic_share_sponsorinfo,
                modifier = Modifier.alpha(headerIconsAlphaValue),
                onClicked = {
                    onShareButtonClicked(shareText)
                }
            )
        }
    }
}
