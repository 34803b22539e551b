/*
 * Draws a rounded pill-shaped tag whose look depends on isSelected: selected tags get a shadow,
 * the theme's alternate colour and white text, while unselected ones get the lighter alternate
 * colour and the default text colour. An optional 16dp icon sits before the centred title, and
 * tapping anywhere on the pill calls onClicked.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorTextDefault
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmaller

@Composable
fun SelectableTagView(
    title: String?,
    isSelected: Boolean,
    imageId: Int? = null,
    onClicked: () -> Unit
) {
    val backgroundColor = if (isSelected) AppTheme.alternateColor else AppTheme.alternateLightColor
    val textColor = if (isSelected) Color.White else colorTextDefault
    val roundedShape = RoundedCornerShape(25.dp)
    var backgroundModifier: Modifier = Modifier
    // The selected branch relies on shadow clipping to the shape when elevation is above zero, so
    // the background fills only the 25dp-rounded pill.
    backgroundModifier = if (isSelected) {
        backgroundModifier.then(
            Modifier
                .shadow(elevation = 3.dp, roundedShape)
                .background(backgroundColor)
        )
    } else {
        // With no shadow here, an explicit clip keeps the pill's corners and its click ripple
        // inside the rounded shape.
        backgroundModifier.then(
            Modifier
                .clip(roundedShape)
                .background(backgroundColor, roundedShape)
        )
    }
    // Keyed on onClicked, so the wrapper lambda is rebuilt only when the caller passes a different
    // callback.
    val onClick: () -> Unit = remember(onClicked) {
        {
            onClicked()
        }
    }
    // Added after the clip and background, so the ripple is drawn within the pill shape.
    backgroundModifier = backgroundModifier.clickable(onClick = onClick)

    Box(modifier = backgroundModifier, contentAlignment = Alignment.Center) {
        Row(
            Modifier
                .padding(horizontal = 16.dp, vertical = 4.dp)
                .align(Alignment.Center),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon has no content description, so accessibility services read only the title.
            imageId?.let {
                Image(
                    painter = painterResource(id = imageId),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = paddingSmaller)
                        .size(16.dp)
                )
            }

            // A null title shows as empty text, and the 50x32dp minimum keeps the tag visible and
            // tappable even then.
            Text(
                text = title ?: "",
                modifier = Modifier
                    .defaultMinSize(minWidth = 50.dp, minHeight = 32.dp)
                    .wrapContentHeight(),
                color = textColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center
            )
        }
    }
}
