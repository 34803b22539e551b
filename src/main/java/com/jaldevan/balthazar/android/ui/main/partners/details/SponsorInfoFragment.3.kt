package com.jaldevan.balthazar.android.ui.main.partners.details

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium

// White bar with a back button, a centred upper-case title and an optional share button.
@Composable
fun SponsorInfoToolbar(
    title: String?,
    toolbarAlphaValue: Float,
    onBackClicked: () -> Unit,
    showShareButton: Boolean,
    shareText: String?,
    onShareButtonClicked: (String?) -> Unit
) {
    // Clipping to the bar's own rectangle before the shadow keeps the shadow from spreading past
    // the bar's edges. The alpha only fades the bar; the buttons still take clicks at 0.
    Box(
        modifier = Modifier
            .alpha(toolbarAlphaValue)
            .fillMaxWidth()
            .clip(GenericShape { size, _ -> addRect(Rect(0f, 0f, size.width, size.height)) })
            .shadow(3.dp)
            .background(Color.White),
        contentAlignment = Alignment.TopStart
    ) {
        // IntrinsicSize.Max makes the row as tall as its tallest child, so the title can centre
        // vertically while the buttons stay top-aligned.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Max)
                .background(Color.White),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            HeaderActionIconRound(
                R.drawable.ic_arrow_back_white_24dp,
                Modifier.padding(start = paddingMedium, top = 10.dp)
            ) { onBackClicked.invoke() }

            // A null title shows as empty text. The weight gives the title all width left over, so
            // it is centred between the buttons, not across the whole bar.
            Text(
                text = "${title?.uppercase() ?: ""}",
                modifier = Modifier
                    .weight(1f, true)
                    .padding(top = 5.dp)
                    .align(Alignment.CenterVertically),
                color = Color.Black,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // Without the share button the title also takes its width, moving the centred text
            // right.
            if (showShareButton) {
                HeaderActionIconRound(
                    R.drawable.ic_share_sponsorinfo,
                    Modifier.padding(top = 10.dp, end = paddingMedium),
                    { onShareButtonClicked.invoke(shareText) }
                )
            }
        }
    }
}

/**
 * Round white button with a shadow and an icon tinted in the primary colour.
 */
@Composable
fun HeaderActionIconRound(imageId: Int, modifier: Modifier, onClicked: () -> Unit) {
    // The caller's modifier comes first, so its padding sits outside the 44dp circle.
    Box(modifier = modifier
        .size(44.dp)
        .shadow(4.dp, shape = CircleShape)
        .background(Color.White)
        .clickable { onClicked.invoke() }) {
        // 10dp padding inside 44dp leaves 24dp for the icon.
        androidx.compose.material3.Icon(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(10.dp),
            painter = painterResource(id = imageId),
            tint = colorResource(id = R.color.core_color_primary),
            contentDescription = ""
        )
    }
}
