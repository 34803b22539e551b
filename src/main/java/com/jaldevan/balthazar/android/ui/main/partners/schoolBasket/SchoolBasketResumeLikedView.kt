/*
 * Shows a celebration card listing the sponsors the user liked, each as a tappable tile that leads
 * to that sponsor's page. ResumeLikedSchoolBasketView plays a one-time scale-in of the confetti
 * image, then stacks two images, a caption and a horizontal row of SponsorItem tiles inside a card
 * with a close button. Each tile reports taps through its onClick lambda, which the parent turns
 * into launchSponsorInfoPage for that tile's own sponsor, while closing is forwarded to onClose.
 * The preview renders the card with four entries built from null.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRow
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.appButtonShape
import com.jaldevan.balthazar.android.ui.core.compose.theme.cardBorderWidth
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.utils.clickableUnbound

/**
 * The whole liked list goes to every SponsorItem so each tile can work out whether it is first or
 * last and pad its outer edge.
 */
@Composable
fun ResumeLikedSchoolBasketView(
    likedSponsorInfos: List<SponsorInfoWithMedias>,
    onClose: () -> Unit,
    launchSponsorInfoPage: (SponsorInfoWithMedias) -> Unit
) {
    // Target scale for the confetti; it starts at 0 so the image is invisible on the first frame
    // and has something to grow from.
    var scale by remember { mutableStateOf(0f) }
    // Eases the drawn scale toward the target at a constant rate over 1000 ms, so halfway through,
    // at 500 ms, the confetti is drawn at 0.5 of its size.
    val scaleAnimation by animateFloatAsState(
        targetValue = scale,
        animationSpec = tween(
            durationMillis = 1000,
            easing = LinearEasing
        ), label = ""
    )

    // Starts the confetti scale-in animation
    LaunchedEffect(key1 = Unit) {
        // Keyed on Unit, this runs once each time the view enters composition, so the 0 to 1
        // animation plays on entry rather than on every recomposition.
        scale = 1f
    }

    BackgroundCardWithCloseButton(
        modifier = Modifier.padding(horizontal = paddingMedium),
        { onClose() }
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The animated scale only changes how the confetti is drawn, not the space it takes,
            // so the images and text below stay put while it grows.
            Image(
                painter = painterResource(R.drawable.ic_konfettis),
                contentDescription = null,
                modifier = Modifier
                    .heightIn(min = 50.dp, max = 200.dp)
                    .padding(horizontal = paddingLarge)
                    .scale(scaleAnimation)
            )
            Image(
                painter = painterResource(R.drawable.ic_notes),
                contentDescription = null,
                modifier = Modifier
                    .heightIn(min = 25.dp, max = 100.dp)
                    .padding(top = paddingSmall)
                    .padding(horizontal = paddingLarge)
            )
            Text(
                text = stringResource(id = com.jaldevan.testsdefrancaisv2.R.string.schoolBasketScreen_result_label_text),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = paddingLarge),
                textAlign = TextAlign.Center,
                fontSize = 18.sp
            )

            // Items are 5 dp apart and centred, so a short list sits in the middle of the card
            // instead of hugging the start.
            LazyRow(
                modifier = Modifier.padding(bottom = paddingMedium),
                horizontalArrangement = Arrangement.spacedBy(5.dp, Alignment.CenterHorizontally)
            ) {
                // Each tile's click captures its own item, so the callback receives the sponsor
                // that was tapped.
                items(likedSponsorInfos) { sponsorInfoWithMedias ->
                    SponsorItem(sponsorInfoWithMedias, likedSponsorInfos) {
                        launchSponsorInfoPage(sponsorInfoWithMedias)
                    }
                }
            }
        }
    }
}

/**
 * Draws one sponsor tile 135 dp wide: a coloured top band, the logo, the title on one line and a
 * plus button.
 */
@Composable
fun SponsorItem(
    sponsorInfoWithMedias: SponsorInfoWithMedias,
    likedSponsorInfos: List<SponsorInfoWithMedias>,
    onClick: () -> Unit
) {
    // Padding comes before border and clip, so it is outer spacing that keeps the edge tiles off
    // the card's sides. The first tile gets start padding and the last gets end padding: with
    // three items, index 0 gets start and index 2 gets end because 2 + 1 == 3, and a single item
    // gets both.
    val modifier = Modifier
        .then(
        if (likedSponsorInfos.indexOf(sponsorInfoWithMedias) == 0) {
            Modifier.padding(start = paddingMedium)
        } else Modifier
    )
        .then (
        if (likedSponsorInfos.indexOf(sponsorInfoWithMedias) + 1 == likedSponsorInfos.size)
        {
            Modifier.padding(end = paddingMedium)
        } else Modifier
    )
        .border(
        border = BorderStroke(1.dp, AppTheme.cardBorderColor),
        shape = RoundedCornerShape(8.dp)
    )
        .clip(RoundedCornerShape(8.dp))
        .clickableUnbound { onClick() }

    // TopCenter stacks the band and the content from the top, so the content's top padding decides
    // how far it overlaps the band.
    Box(modifier = modifier, contentAlignment = Alignment.TopCenter) {
        // A 135 × 80 dp band filled with the school basket colour in CustomTopArcShape; it only
        // draws a background and takes no input.
        Spacer(
            modifier = Modifier
                .width(135.dp)
                .height(80.dp)
                .background(
                    colorResource(id = R.color.colorBlueSchoolBasket),
                    CustomTopArcShape()
                )
        )
        // With 45 dp of top padding, the 50 dp logo spans 45 to 95 dp, so it sits 15 dp past the
        // 80 dp band's lower edge.
        Column(
            modifier = Modifier
                .width(135.dp)
                .padding(horizontal = paddingSmall)
                .padding(top = 45.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            MediaImage(
                Modifier
                    .size(50.dp), sponsorInfoWithMedias.logoMediaFile
            )
            // A missing sponsorInfo shows an empty title, and long titles are cut to one line with
            // an ellipsis so every tile keeps the same height.
            Text(
                text = sponsorInfoWithMedias.sponsorInfo?.title ?: "",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = paddingMedium),
                textAlign = TextAlign.Center,
                fontSize = 16.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // The plus button gets the same onClick as the whole tile, so tapping either one opens
            // the same sponsor page.
            CardRow(
                onClick = onClick,
                modifier = Modifier,
                border = BorderStroke(
                    width = cardBorderWidth,
                    color = AppTheme.alternateColor
                ),
                shape = appButtonShape,
                elevation = 4.dp,
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_plus_24),
                    contentDescription = "",
                    modifier = Modifier.size(20.dp)
                )
            }
        }
    }
}

/**
 * The default list has four entries made from null, so the tiles show empty titles and whatever
 * MediaImage draws for a null logo.
 */
@Preview
@Composable
fun ResumeLikedSchoolBasketViewPreview(
    likedSponsorInfos: List<SponsorInfoWithMedias> = listOf(
        SponsorInfoWithMedias(null),
        SponsorInfoWithMedias(null),
        SponsorInfoWithMedias(null),
        SponsorInfoWithMedias(null)
    ),
    onClose: () -> Unit = {},
    launchSponsorInfoPage: (SponsorInfoWithMedias) -> Unit = {}
) {
    // The white background and 20 dp padding only frame the card in the preview pane.
    Column(
        modifier = Modifier
            .background(Color.White)
            .padding(20.dp)
    ) {
        ResumeLikedSchoolBasketView(likedSponsorInfos, onClose, launchSponsorInfoPage)
    }
}
