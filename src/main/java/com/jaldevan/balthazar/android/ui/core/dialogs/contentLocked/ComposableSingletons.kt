/*
 * Defines two composable lambdas with a RowScope receiver for the content-locked dialog. The first
 * fills a card row with an icon, a text label and a tinted trailing arrow. The second supplies a
 * centred back label. Because they are top-level values, each lambda is created once and then
 * reused.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.contentLocked

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme

/**
 * The inner Row takes weight(1f) in the outer row, so it gets all the width left after the arrow
 * image is measured. This keeps the arrow at the trailing edge. Start arrangement and Top
 * alignment pin the icon and text to the top-left.
 */
internal val contentLockedFirstPageCardContent: @Composable RowScope.() -> Unit = {
    Row(
        modifier = Modifier
            .weight(1f)
            .wrapContentHeight(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The image is a fixed 63dp square, and ContentScale.Fit keeps the drawable's aspect ratio
        // inside it. A null content description marks it as decorative for accessibility.
        Image(
            colorFilter = null,
            modifier = Modifier
                .size(63.dp),
            contentScale = ContentScale.Fit,
            painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_mail_love),
            contentDescription = null,
        )
        // weight(1f, false) lets the text use the remaining width without being stretched to fill
        // it. Long text wraps instead of pushing the icon aside.
        Text(
            modifier = Modifier.weight(1f, false),
            text = stringResource(R.string.courseAndQuiz_contentScreen_locked_sendParentInfo_label)
        )
    }
    Image(
        colorFilter = ColorFilter.tint(AppTheme.alternateColor),
        modifier = Modifier
            .height(30.dp)
            .background(AppTheme.alternateLightColor, AppTheme.cardShape)
            .padding(horizontal = 12.dp)
            .padding(vertical = 8.dp),
        painter = painterResource(id = com.jaldevan.balthazar.android.ui.core.R.drawable.ic_arrow_right),
        contentDescription = null,
    )
}

/**
 * The RowScope receiver lets this be passed wherever row-scoped slot content is expected.
 */
internal val contentLockedSecondPageBackLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.common_back),
        textAlign = TextAlign.Center
    )
}
