/*
 * Wraps the core NomadAdImageView in Compose and picks how it renders an INomadAd from its AdType.
 * The factory creates the view once; update then calls the setter that matches the type, passes
 * recordImpression as the callback, and installs a click listener that hands the same ad to
 * onClick. Types not listed render nothing but still get the click listener.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.core.ads.ui.NomadAdView as NomadAdImageView
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils

@Composable
fun NomadAdView(
    modifier: Modifier = Modifier,
    customAd: INomadAd,
    adType: AdType,
    onClick: (INomadAd) -> Unit,
    screenWidthFraction: Float = 1f,
    withRoundedCorners: Boolean = true
) {
    AndroidView(
        factory = { context ->
            NomadAdImageView(context)
        },
        update = { view ->

            when (adType) {
                AdType.INTERSTITIAL -> {
                    view.setAdInterstitial(customAd, { customAd.recordImpression() })
                }

                AdType.QUIZ -> {
                    view.setAdQuizInterstitial(customAd, { customAd.recordImpression() })
                }

                AdType.QUIZ_QUESTION_BANNER,
                AdType.AUTO_PROMO,
                AdType.AUTO_PROMO_NOMAD_PLUS,
                AdType.HOME_AUTO_PROMO,
                AdType.AUTO_PROMO_SALON_VIRTUEL -> {
                    if (withRoundedCorners) {
                        // Banner width is the screen width scaled by screenWidthFraction and
                        // truncated; a width of 1080 at fraction 0.5 gives 540.
                        view.setAdBannerRounded(customAd, (UIUtils.getScreenWidth(view.context) * screenWidthFraction).toInt(), { customAd.recordImpression() })
                    } else {
                        view.setAdBanner(customAd, (UIUtils.getScreenWidth(view.context) * screenWidthFraction).toInt(), { customAd.recordImpression() })
                    }
                }

                else -> {}
            }

            view.setOnClickListener {
                // Update replaces the listener on each run, so a tap always reports the ad from
                // the latest update.
                onClick(customAd)
            }
        },
        modifier = modifier,
    )
}
