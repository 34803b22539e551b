/*
 * Provides the app's button composables, which differ in fill, outline, size and where their
 * colour comes from. Themed variants ask AppThemeManager for the colour of the current Context,
 * while the alternate, red and black variants use fixed AppTheme or theme values; most of them
 * forward to a few Colored builders that do the drawing. Filled buttons either wrap a Material 3
 * Button, which swaps to a grey container when disabled, or a Box with a shaped background and a
 * clickable modifier, which keeps its colour and only stops clicks. Outlined buttons draw through
 * CardRow with a stroke, and their text and icon take the same colour.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.appButtonShape
import com.jaldevan.balthazar.android.ui.core.compose.theme.buttonLargeHeight
import com.jaldevan.balthazar.android.ui.core.compose.theme.cardBorderWidth
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorRedButton
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager

// Themed buttons built from Material 3 buttons and styled with the app theme color.
// The large variants delegate to ColoredLargeButton.

@Composable
fun ThemedButton(
    label: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    modifier: Modifier = Modifier,
) {
    // The Context is read from the composition so the colour lookup below follows whichever
    // Context hosts this button.
    val context = LocalContext.current
    val color = AppThemeManager.getComposeColorForContext(context)
    // Uses the Material Button's own default shape, not appButtonShape, so this button's corners
    // can differ from the large and Box-based buttons in this file.
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        colors = ButtonDefaults.textButtonColors(
            containerColor = color,
            contentColor = Color.White,
            disabledContainerColor = AppTheme.colorGrayWhite,
            disabledContentColor = Color.White
        ),
        contentPadding = contentPadding
    ) {
        // The text is drawn white because the Button passes its contentColor (white when enabled
        // and disabled) down to Text, which has no colour of its own here.
        Text(
            text = label,
            fontSize = fontSize,
            fontWeight = fontWeight,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Full-width themed button with a plain String label and an optional leading icon; a null
 * iconResourceId draws text only.
 */
@Composable
fun ThemedLargeButton(
    label: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
    iconResourceId: Int? = null,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
) {
    val context = LocalContext.current
    val color = AppThemeManager.getComposeColorForContext(context)
    // Arguments are passed by position, so they depend on ColoredLargeButton's parameter order
    // (modifier, label, icon, color, fontSize, fontWeight, enabled, onClick); the String label
    // selects the String overload.
    ColoredLargeButton(
        modifier,
        label,
        iconResourceId,
        color,
        fontSize,
        fontWeight,
        enabled,
        onClick,
    )
}

/**
 * Same as the String overload but takes an AnnotatedString, so parts of the label can be styled.
 * Because modifier comes first, callers must name label and the parameters after it.
 */
@Composable
fun ThemedLargeButton(
    modifier: Modifier = Modifier,
    label: AnnotatedString,
    onClick: () -> Unit,
    enabled: Boolean = true,
    iconResourceId: Int? = null,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
) {
    val context = LocalContext.current
    val color = AppThemeManager.getComposeColorForContext(context)
    // The AnnotatedString label makes this call resolve to the AnnotatedString overload of
    // ColoredLargeButton.
    ColoredLargeButton(
        modifier,
        label,
        iconResourceId,
        color,
        fontSize,
        fontWeight,
        enabled,
        onClick,
    )
}

/**
 * Small button, coloured with the app theme colour by default
 *
 * @param modifier
 * @param label : Label displayed
 * @param buttonBackgroundColor : background colour of the button
 * @param onClick : function called when the button is clicked
 * @param enabled : whether the button is enabled
 */
@Composable
fun ThemedSmallButton(
    modifier: Modifier = Modifier,
    label: String,
    buttonBackgroundColor: Color = AppThemeManager.getComposeColorForContext(
        LocalContext.current),
    onClick: (() -> Unit),
    enabled: Boolean = true,
) = ColoredSmallButton(modifier, label, onClick, buttonBackgroundColor, enabled)


/**
 * Intermediate button, coloured with the app theme colour
 *
 * @param modifier
 * @param label : Label displayed
 * @param onClick : function called when the button is clicked
 * @param enabled : whether the button is enabled
 */
@Composable
fun ThemedIntermediateButton(
    modifier: Modifier = Modifier,
    label: String,
    onClick: (() -> Unit),
    enabled: Boolean = true,
) = ColoredIntermediateButton(
    modifier,
    label,
    onClick,
    AppThemeManager.getComposeColorForContext(LocalContext.current),
    enabled
)

/**
 * Outlined button whose border uses AppTheme.themedComponentColor and whose minimum height is
 * 40dp, with an optional icon before the label.
 */
@Composable
fun ThemedBorderButtonWithIcon(
    modifier: Modifier = Modifier,
    label: String,
    onClick: (() -> Unit),
    enabled: Boolean = true,
    iconResourceId: Int? = null,
    tintIcon: Boolean = true
) {

    // The whole CardRow handles the click; enabled is not passed here, so it only changes how the
    // icon is drawn.
    CardRow(onClick = onClick,
        modifier = modifier
            .defaultMinSize(minHeight = 40.dp),
        border = BorderStroke(cardBorderWidth, AppTheme.themedComponentColor),
        padding = 8.dp,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically)
    {
        // With no icon the row holds only the label, centred by Arrangement.Center.
        if (iconResourceId != null) {
            // The icon takes weight 0.1 against the label's 1, and its alpha is 1 when enabled and
            // 0.3 when disabled. When tintIcon is false the tint is Color.Unspecified, so the
            // drawable keeps its own colours.
            Icon(
                painter = painterResource(id = iconResourceId),
                contentDescription = null,
                modifier = Modifier
                    .padding(horizontal = 6.dp)
                    .width(20.dp)
                    .weight(0.1f)
                    .alpha(if (enabled) 1f else .3f),
                tint = if (tintIcon)
                    AppTheme.themedComponentColor else Color.Unspecified
            )
        }
        // weight(1f, fill = false) lets the label take up to its share of the row without being
        // stretched, so short labels stay centred and long ones wrap inside the remaining width.
        TextThemed(label,
            fontSize = 14.sp,
            modifier = Modifier
                .weight(1f, fill = false),
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Outlined large button in AppTheme.alternateColor; it has no enabled flag and keeps
 * ColoredBorderButton's default font and background.
 */
@Composable
fun AlternateColorBorderButton(modifier: Modifier = Modifier, label: String, onClick: () -> Unit, iconResourceId:Int? = null){
    ColoredBorderButton(modifier = modifier, color = AppTheme.alternateColor, label = label, onClick = onClick, iconResourceId = iconResourceId)
}

/**
 * Outlined large button in AppTheme.themedComponentColor, the same colour
 * ThemedBorderButtonWithIcon uses for its border.
 */
@Composable
fun ThemedLargeBorderButton(modifier: Modifier = Modifier, label: String, onClick: () -> Unit, iconResourceId:Int? = null){
    ColoredBorderButton(modifier = modifier, color = AppTheme.themedComponentColor, label = label, onClick = onClick, iconResourceId = iconResourceId)
}

/**
 * Full-width filled button in colorRedButton; it never shows an icon because iconResourceId is
 * fixed to null.
 */
@Composable
fun RedLargeButton(modifier: Modifier = Modifier, label: String, onClick: () -> Unit, enabled: Boolean = true, fontSize: TextUnit = TextUnit.Unspecified, fontWeight: FontWeight? = null){
    ColoredLargeButton(modifier = modifier, label = label, iconResourceId = null, color = colorRedButton, enabled = enabled,fontSize = fontSize, fontWeight = fontWeight, onClick = onClick)
}

/**
 * Full-width filled button in AppTheme.alternateColor, with the same options as ThemedLargeButton.
 */
@Composable
fun AlternateColorLargeButton(modifier: Modifier = Modifier, label: String, iconResourceId: Int? = null, fontSize: TextUnit = TextUnit.Unspecified, fontWeight: FontWeight? = null, enabled: Boolean = true, onClick: () -> Unit){
    ColoredLargeButton(modifier = modifier, color = AppTheme.alternateColor, label = label, iconResourceId = iconResourceId, enabled = enabled, fontSize = fontSize, fontWeight = fontWeight, onClick = onClick)
}

// Composables that draw a large coloured button, one taking a plain string
// label and one taking an annotated string label.

@Composable
fun ColoredLargeButton(
  modifier: Modifier = Modifier,
  label: String,
  @DrawableRes iconResourceId: Int? = null,
  color: Color,
  fontSize: TextUnit = TextUnit.Unspecified,
  fontWeight: FontWeight? = null,
  enabled: Boolean = true,
  onClick: () -> Unit
) {
  // White content in both states; when disabled the container becomes AppTheme.colorGrayWhite, so
  // the passed colour shows only while enabled.
  val buttonsColors = ButtonDefaults.textButtonColors(
    containerColor = color,
    contentColor = Color.White,
    disabledContainerColor = AppTheme.colorGrayWhite,
    disabledContentColor = Color.White
  )
  // fillMaxWidth comes after the caller's modifier, so it fills only the width the caller's
  // modifiers allow; for example, a caller width(200.dp) keeps the button 200dp wide. heightIn
  // sets a minimum height, so a taller label still grows the button.
  Button(
    modifier = modifier
        .fillMaxWidth()
      .heightIn(min = buttonLargeHeight),
    onClick = onClick,
    enabled = enabled,
    shape = appButtonShape,
    colors = buttonsColors
  ) {
    // The Button content lays out in a row, so the 20dp icon, the 12dp spacer and the text sit
    // side by side; with a null id only the text is drawn.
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

/**
 * Mirror of the String overload above; any change to layout or colours must be made in both to
 * keep the two label types looking the same.
 */
@Composable
fun ColoredLargeButton(
  modifier: Modifier = Modifier,
  label: AnnotatedString,
  @DrawableRes iconResourceId: Int? = null,
  color: Color,
  fontSize: TextUnit = TextUnit.Unspecified,
  fontWeight: FontWeight? = null,
  enabled: Boolean = true,
  onClick: () -> Unit
) {
  // Same colour rules as the String overload: white content, grey container when disabled.
  val buttonsColors = ButtonDefaults.textButtonColors(
    containerColor = color,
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
    // Same icon and 12dp gap as the String overload; a null id leaves only the label.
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

/**
 * General filled Material button with a caller-chosen container colour, text colour and disabled
 * text colour; unlike ColoredLargeButton it does not fill the width and keeps the Button's default
 * shape.
 */
@Composable
fun ColoredButton(
    modifier: Modifier = Modifier,
    label: String,
    onClick: () -> Unit,
    color: Color,
    enabled: Boolean = true,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    fontColor: Color = Color.White,
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    disabledContentColor: Color = Color.White,
) {
    // When disabled, the container always turns AppTheme.colorGrayWhite whatever
    // color is, so a disabled button loses its own colour.
    val colors: ButtonColors = ButtonDefaults.textButtonColors(
        containerColor = color,
        contentColor = fontColor,
        disabledContainerColor = AppTheme.colorGrayWhite,
        disabledContentColor = disabledContentColor
    )
    // contentPadding defaults to the Material button padding; callers pass smaller values for
    // tighter buttons.
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        colors = colors,
        contentPadding = contentPadding,
    ) {
        Text(
            text = label,
            fontSize = fontSize,
            fontWeight = fontWeight,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Medium button drawn as a Box, not a Material Button, with a 30dp minimum height and 13sp white
 * text.
 */
@Composable
fun ColoredIntermediateButton(
    modifier: Modifier = Modifier,
    label: String,
    onClick: () -> Unit,
    color: Color,
    enabled: Boolean = true,
) {
    // The caller's modifier is applied before the background, so padding in it adds space outside
    // the coloured shape. The background stays the same colour when enabled is false; enabled only
    // turns off the click.
    val buttonModifier = modifier
        .background(
            color = color,
            shape = appButtonShape
        )
        .defaultMinSize(minHeight = 30.dp)
        .clickable(enabled = enabled, onClick = onClick)
    Box(
        contentAlignment = Alignment.Center,
        modifier = buttonModifier,
    ) {
        // The 24dp horizontal and 6dp vertical padding sits inside the coloured background and
        // sets the button's size around the label.
        Text(
            text = label,
            fontSize = 13.sp,
            color = Color.White,
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = 24.dp, vertical = 6.dp),
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Smallest filled button: a Box with a 24dp minimum height and 12sp bold white text, coloured by
 * the caller.
 */
@Composable
fun ColoredSmallButton(modifier: Modifier = Modifier,
                       label: String,
                       onClick: () -> Unit,
                       color: Color,
                       enabled: Boolean = true) {
    // As in ColoredIntermediateButton, the caller's modifier comes before background and
    // clickable, and disabling keeps the colour while ignoring clicks.
    Box(modifier = modifier
        .background(color, appButtonShape)
        .defaultMinSize(minHeight = 24.dp)
        .clickable(enabled = enabled) { onClick() }) {
        Text(modifier = Modifier
            .align(Alignment.Center)
            .padding(
                horizontal = 16.dp,
                vertical = 6.dp
            ),
            color = Color.White,
            text = label,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center)
    }
}

/**
 * Outlined large button: the border, icon tint and text all use color, drawn over
 * cardBackgroundColor with at least buttonLargeHeight of height.
 */
@Composable
fun ColoredBorderButton(modifier: Modifier = Modifier,
                        color: Color,
                        label: String,
                        onClick: () -> Unit,
                        @DrawableRes iconResourceId: Int? = null,
                        cardBackgroundColor: Color = AppTheme.cardBackgroundColor,
                        fontSize: TextUnit = TextUnit.Unspecified,
                        fontWeight: FontWeight? = null) {
    // The border width comes from cardBorderWidth, and padding is fixed at 8dp around the row
    // content.
    CardRow(onClick = onClick,
        modifier = modifier.heightIn(min = buttonLargeHeight),
        shape = appButtonShape,
        border = BorderStroke(cardBorderWidth, color),
        backgroundColor = cardBackgroundColor,
        padding = 8.dp,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically) {
        // A null iconResourceId leaves only the padded label.
        if (iconResourceId != null) {
            Icon(painter = painterResource(id = iconResourceId),
                contentDescription = null,
                modifier = Modifier.width(20.dp),
                tint = color)
            // 24.dp / 2 is 12dp, the same gap the filled large buttons leave after the icon.
            Spacer(modifier = Modifier.size(24.dp / 2))
        }
        // The 16dp horizontal padding keeps the label clear of the border even when it wraps.
        Text(modifier = Modifier.padding(horizontal = 16.dp),
            color = color,
            text = label,
            fontSize = fontSize,
            fontWeight = fontWeight,
            textAlign = TextAlign.Center)
    }
}

/**
 * Compact outlined button: height is capped at 30dp, the border is a fixed 1dp instead of
 * cardBorderWidth, and the card has no elevation.
 */
@Composable
fun ColoredSmallBorderButton(
    modifier: Modifier = Modifier,
    color: Color,
    label: String,
    onClick: () -> Unit,
    iconResourceId: Int? = null,
    cardBackgroundColor: Color = AppTheme.cardBackgroundColor,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
) {
    // heightIn(max) only caps the height, so a label needing more than 30dp is constrained to 30dp
    // rather than growing the button.
    CardRow(
        onClick = onClick,
        shape = appButtonShape,
        border = BorderStroke(1.dp, color),
        backgroundColor = cardBackgroundColor,
        modifier = modifier
            .heightIn(max = 30.dp),
        elevation = 0.dp,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // let runs only for a non-null id, so without an icon the row holds just the label.
        iconResourceId?.let {
            Icon(
                painter = painterResource(id = it),
                contentDescription = null,
                modifier = Modifier.width(20.dp),
                tint = color
            )
            Spacer(modifier = Modifier.size(12.dp))
        }
        Text(
            modifier = Modifier
                .padding(horizontal = 16.dp),
            text = label,
            color = color,
            fontSize = fontSize,
            fontWeight = fontWeight,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Filled Material button in AppTheme.alternateColor with white text, using ColoredButton's
 * defaults for font and padding.
 */
@Composable
fun AlternateColorButton(
    modifier: Modifier = Modifier,
    label: String,
    onClick: () -> Unit,
    enabled: Boolean = true
) {
    ColoredButton(
        modifier = modifier,
        label = label,
        onClick = onClick,
        color = AppTheme.alternateColor,
        enabled = enabled
    )
}

/**
 * Box-based medium button in AppTheme.alternateColor; like ColoredIntermediateButton it keeps its
 * colour when disabled.
 */
@Composable
fun AlternateColorIntermediateButon(
    modifier: Modifier = Modifier,
    label: String,
    onClick: () -> Unit,
    enabled: Boolean = true
) {
    ColoredIntermediateButton(
        modifier = modifier,
        label = label,
        onClick = onClick,
        color = AppTheme.alternateColor,
        enabled = enabled
    )
}

// Small button drawn with the theme's alternate colour
@Composable
fun AlternateColorSmallButon(modifier: Modifier = Modifier,
                             label: String,
                             onClick: () -> Unit,
                             enabled: Boolean = true) {
    ColoredSmallButton(modifier = modifier, label = label, onClick = onClick, color = AppTheme.alternateColor, enabled = enabled)
}

/**
 * Filled Material button with a black container; the font weight defaults to bold and cannot be
 * null.
 */
@Composable
fun BlackButton(modifier: Modifier = Modifier, label: String, onClick: () -> Unit, enabled: Boolean = true, fontSize: TextUnit = TextUnit.Unspecified, fontWeight: FontWeight = FontWeight.Bold) {
    // When disabled, the container uses a fixed literal colour rather than
    // AppTheme.colorGrayWhite, and the text stays white.
    Button(onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        colors = ButtonDefaults.textButtonColors(containerColor = Color.Black,
                                                 contentColor = Color.White,
                                                 disabledContainerColor = Color(0xFFDDDDDD),
                                                 disabledContentColor = Color.White)) {
        Text(text = label, fontSize = fontSize, fontWeight = fontWeight, textAlign = TextAlign.Center)
    }
}

/**
 * Small black Box button that is always clickable, since it has no enabled parameter; font size
 * defaults to 12sp and weight to bold.
 */
@Composable
fun BlackSmallButton(modifier: Modifier = Modifier, label: String, onClick: () -> Unit, fontSize: TextUnit = 12.sp, fontWeight: FontWeight = FontWeight.Bold) {
    // The caller's modifier is chained last with then, so its padding or size applies inside the
    // black background and click area, the reverse of ColoredSmallButton's order.
    Box(modifier = Modifier
        .background(color = Color.Black, shape = appButtonShape)
        .defaultMinSize(minHeight = 24.dp)
        .clickable { onClick() }
        .then(modifier)) {
        Text(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = 12.dp, vertical = 6.dp),
            text = label,
            color = Color.White,
            fontSize = fontSize,
            fontWeight = fontWeight,
            textAlign = TextAlign.Center
        )
    }
}
