/*
 * Renders an upsell card for the screen named by location. On first composition it asks the view
 * model to decide visibility. Once showBannerState is true, it picks title and description strings
 * per source, resolves an icon and draws one of three card styles. Every card routes its click
 * back to the view model's onBannerClicked.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.banner

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.livedata.observeAsState
import androidx.lifecycle.viewmodel.compose.viewModel

import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.components.CardQuizAsParent
import com.jaldevan.balthazar.android.ui.core.compose.components.CardWithActionButton
import com.jaldevan.balthazar.android.ui.core.compose.components.CardWithActionButtonSmall
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme

@Composable
fun NomadPlusUnlockBanner(
    location: NomadPlusUnlockBannerSource,
    iconResourceId: Int = 0,
    viewModel: NomadPlusUnlockBannerViewModel = viewModel(factory = NomadPlusBannerViewModelsFactory()),
    cardModifier: Modifier = Modifier,
    forParentTestMode: Boolean = false
) {

    viewModel.observeCommonStates()

    // Null while the view model's LiveData has never been set, so the banner stays hidden until
    // loadData publishes a value.
    val showBanner by viewModel.showBannerState.observeAsState()

    // Keyed on Unit, so loadData runs once per entry into composition; later changes to location
    // or forParentTestMode do not re-run it.
    LaunchedEffect(Unit) {
        viewModel.loadData(location, forParentTestMode)
    }

    // Null and false both hide everything; only an explicit true from loadData proceeds.
    if(showBanner == true) {

        // Left empty for any source and mode pair without strings, which suppresses the card
        // further down.
        var title = ""
        var description = ""

        when(location) {
            NomadPlusUnlockBannerSource.GAMING_STREAK -> {
                title = stringResource(R.string.gaming_streakScreen_premiumBanner_title)
                description = stringResource(R.string.gaming_streakScreen_premiumBanner_description)
            }
            NomadPlusUnlockBannerSource.GAMING_LEVELS -> {
                title = stringResource(R.string.gaming_levelsScreen_premiumBanner_title)
                description = stringResource(R.string.gaming_levelsScreen_premiumBanner_description)
            }
            else -> {
                if (forParentTestMode) {
                    title =
                            stringResource(R.string.family_quizResults_banner_parentTest_title)
                    description =
                            stringResource(R.string.family_quizResults_banner_parentTest_description)
                }
            }
        }

        // A positive caller-supplied id wins; otherwise only REVISIONS gets a default drawable,
        // e.g. iconResourceId 0 with GAMING_STREAK yields 0, and negative ids are treated like 0.
        val realIconResourceId = if(iconResourceId > 0) {
            iconResourceId
        } else {
            when(location) {
                NomadPlusUnlockBannerSource.REVISIONS -> R.drawable.sad
                else -> 0
            }
        }

        if(title.isNotEmpty() && description.isNotEmpty()) {
            // Parent test mode uses its own bordered card with a subscribe label, whatever the
            // location.
            if(forParentTestMode) {
                CardQuizAsParent(
                    modifier = cardModifier,
                    title = title,
                    message = description,
                    buttonLabel = stringResource(R.string.common_card_nomadPlusSubscribe_button),
                    iconResId = realIconResourceId,
                    border = BorderStroke(2.dp, AppTheme.cardBorderColor),
                    onCardClicked = {
                        viewModel.onBannerClicked()
                    }
                )
            } else {
                // Outside parent test mode only GAMING_STREAK and GAMING_LEVELS reach this point,
                // since the other sources left their strings empty.
                val buttonText = stringResource(R.string.common_card_nomadPlus_button)
                Box(modifier = cardModifier, contentAlignment = Alignment.TopStart) {
                    // GAMING_LEVELS gets the compact card, GAMING_STREAK the full-size one; both
                    // use the same label and click handler.
                    if (NomadPlusUnlockBannerSource.GAMING_LEVELS == location) {
                        CardWithActionButtonSmall(
                            title,
                            description,
                            realIconResourceId,
                            buttonText,
                            viewModel::onBannerClicked
                        )
                    } else {
                        CardWithActionButton(
                            title,
                            description,
                            realIconResourceId,
                            buttonText,
                            viewModel::onBannerClicked
                        )
                    }
                }
            }
        }
    }
}
