package com.jaldevan.balthazar.android.ui.main.partners.details

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.utils.ITipkitComposeState

// Reads the current tooltip state held by the contact bottom tabs.
private fun tooltipState(state: MutableState<ITipkitComposeState>): ITipkitComposeState {
    return state.value
}

@Composable
private fun ContactBottomTab(modifier: Modifier, iconResId: Int, label: String, onClicked: () -> Unit) {
    // The whole column height is clickable, not just the icon and label.
    Column(
        modifier = modifier
            .fillMaxHeight()
            .clickable { onClicked() },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.size(20.dp))
        // The label below carries the meaning, so the icon has no content description.
        Icon(
            painter = painterResource(id = iconResId),
            contentDescription = null,
            modifier = Modifier.height(21.dp)
        )
        // minLines = 2 reserves two lines of height, so tabs with one-line and two-line labels
        // stay the same height and their icons line up.
        Text(
            text = label,
            modifier = Modifier.padding(start = paddingSmall, top = 5.dp, end = paddingSmall, bottom = paddingMedium),
            fontSize = 12.sp,
            fontWeight = FontWeight.Light,
            textAlign = TextAlign.Center,
            minLines = 2
        )
    }
}

@Composable
fun HeaderActionIconRound(iconResId: Int, modifier: Modifier, onClicked: () -> Unit) {
    // Clip and background come after clickable, so only the white circle and icon are clipped,
    // while the touch target and press indication still cover the full 46dp square. The caller's
    // modifier comes first, so a size it sets constrains this 46dp.
    Box(
        modifier = modifier
            .size(46.dp)
            .clickable { onClicked() }
            .clip(CircleShape)
            .background(Color.White),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painter = painterResource(id = iconResId),
            contentDescription = null,
            modifier = Modifier.width(16.dp),
            tint = Color.Black
        )
    }
}
