package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.appButtonShape
import com.jaldevan.balthazar.android.ui.core.compose.theme.buttonLargeHeight

// Composables that draw a large coloured button, one taking a plain string
// label and one taking an annotated string label.

@Composable
fun ColoredLargeButton(
  modifier: Modifier = Modifier,
  label: String,
  @DrawableRes iconResourceId: Int? = null,
  buttonBackgroundColor: Color,
  fontSize: TextUnit = TextUnit.Unspecified,
  fontWeight: FontWeight? = null,
  enabled: Boolean = true,
  onClick: () -> Unit
) {
  // Content stays white whether enabled or not; only the container switches to
  // AppTheme.colorGrayWhite when disabled.
  val buttonsColors = ButtonDefaults.textButtonColors(
    containerColor = buttonBackgroundColor,
    contentColor = Color.White,
    disabledContainerColor = AppTheme.colorGrayWhite,
    disabledContentColor = Color.White
  )
  // Width always fills the available space; the height is a minimum of buttonLargeHeight, so a
  // label that wraps makes the button taller instead of being clipped.
  Button(
    modifier = modifier
        .fillMaxWidth()
      .heightIn(min = buttonLargeHeight),
    onClick = onClick,
    enabled = enabled,
    shape = appButtonShape,
    colors = buttonsColors
  ) {
    if (iconResourceId != null) {
      // A null description leaves the icon out for accessibility services, so the label alone
      // describes the button.
      Icon(
        modifier = Modifier.width(20.dp),
        painter = painterResource(iconResourceId),
        contentDescription = null,
        tint = Color.White
      )
      // The 12dp gap exists only with an icon, so a label without one has no leading space.
      Spacer(modifier = Modifier.size(12.dp))
    }
    // Unspecified size and null weight fall back to the inherited button text style.
    Text(
      text = label,
      fontSize = fontSize,
      fontWeight = fontWeight,
      textAlign = TextAlign.Center
    )
  }
}

/**
 * Same as the String overload but takes an AnnotatedString label; keep both in sync.
 */
@Composable
fun ColoredLargeButton(
  modifier: Modifier = Modifier,
  label: AnnotatedString,
  @DrawableRes iconResourceId: Int? = null,
  buttonBackgroundColor: Color,
  fontSize: TextUnit = TextUnit.Unspecified,
  fontWeight: FontWeight? = null,
  enabled: Boolean = true,
  onClick: () -> Unit
) {
  val buttonsColors = ButtonDefaults.textButtonColors(
    containerColor = buttonBackgroundColor,
    contentColor = Color.White,
    disabledContainerColor = AppTheme.colorGrayWhite,
    disabledContentColor = Color.White
  )
  Button(
    modifier = modifier
        .fillMaxWidth()
      .heightIn(min = buttonLargeHeight),
    onClick = onClick,
    enabled = enabled,
    shape = appButtonShape,
    colors = buttonsColors
  ) {
    if (iconResourceId != null) {
      Icon(
        modifier = Modifier.width(20.dp),
        painter = painterResource(iconResourceId),
        contentDescription = null,
        tint = Color.White
      )
      Spacer(modifier = Modifier.size(12.dp))
    }
    Text(
      text = label,
      fontSize = fontSize,
      fontWeight = fontWeight,
      textAlign = TextAlign.Center
    )
  }
}
