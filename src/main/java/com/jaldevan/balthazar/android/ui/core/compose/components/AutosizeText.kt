/*
 * Renders text that shrinks its font until the last line is no longer cut off with an ellipsis.
 * Each overload keeps the current size in remembered state. Text's layout callback checks the
 * final line and, if it was ellipsized, scales the size down, which triggers another layout at the
 * new size. The overloads differ only in accepting String or AnnotatedString and in whether
 * minLines is forwarded.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.isSpecified
import androidx.compose.ui.unit.takeOrElse

/**
 * Multiplier for each shrink step, applied to the current size: 20sp becomes 18sp, then 16.2sp, so
 * each step cuts 10% of the latest value.
 */
private const val TEXT_SCALE_REDUCTION_INTERVAL = 0.9f
@Composable
fun AutoSizeText(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = Color.Unspecified,
    textAlign: TextAlign = TextAlign.Center,
    style: TextStyle = LocalTextStyle.current,
    fontSize: TextUnit = TextUnit.Unspecified,
    lineHeight: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    fontStyle: FontStyle? = null,
    minLines: Int = 1,
    maxLines: Int = 1,
) {
    // Keyed on nothing, so a later change to fontSize is not picked up once the shrinking has
    // started. An unspecified fontSize falls back to the style's size.
    val textSize = remember { mutableStateOf(fontSize.takeOrElse { style.fontSize }) }

    // Shrinks the font size while the last line is still ellipsized
    val onTextLayout = remember(textSize) {
        { textLayoutResult: TextLayoutResult ->
            if (textSize.value.isSpecified &&
                textLayoutResult.isLineEllipsized(textLayoutResult.lineCount - 1)
            ) {
                // Writing the state starts another layout at the smaller size, which calls back
                // again. There is no lower bound, so shrinking repeats until the last line fits.
                // With maxLines = 1, lineCount - 1 is 0, the only line.
                textSize.value = textSize.value * TEXT_SCALE_REDUCTION_INTERVAL
            }
        }
    }

    // TextOverflow.Ellipsis is required because isLineEllipsized can only report true under it.
    // Without it the callback would never shrink anything.
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = textSize.value,
        fontStyle = fontStyle ?: style.fontStyle,
        fontWeight = fontWeight,
        fontFamily = style.fontFamily,
        textAlign = textAlign,
        lineHeight = lineHeight,
        overflow = TextOverflow.Ellipsis,
        maxLines = maxLines,
        minLines = minLines,
        onTextLayout = onTextLayout,
        style = style,
    )
}

@Composable
fun AutoSizeText(
    modifier: Modifier = Modifier,
    text: AnnotatedString,
    color: Color = Color.Unspecified,
    textAlign: TextAlign = TextAlign.Center,
    style: TextStyle = LocalTextStyle.current,
    fontSize: TextUnit = TextUnit.Unspecified,
    lineHeight: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    fontStyle: FontStyle? = null,
    maxLines: Int = 1,
) {
    // As in the String overload, this is not keyed on fontSize. If both fontSize and
    // style.fontSize are unspecified, the isSpecified check means the text never shrinks.
    val textSize = remember { mutableStateOf(fontSize.takeOrElse { style.fontSize }) }

    // Shrinks the font size while the last line is still ellipsized
    val onTextLayout = remember(textSize) {
        { textLayoutResult: TextLayoutResult ->
            if (textSize.value.isSpecified &&
                textLayoutResult.isLineEllipsized(textLayoutResult.lineCount - 1)
            ) {
                // Same shrink step as the String overload, repeated on each layout until the last
                // line is no longer ellipsized.
                textSize.value = textSize.value * TEXT_SCALE_REDUCTION_INTERVAL
            }
        }
    }

    // minLines is not forwarded here, so Text's own default applies.
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = textSize.value,
        fontStyle = fontStyle ?: style.fontStyle,
        fontWeight = fontWeight,
        fontFamily = style.fontFamily,
        textAlign = textAlign,
        lineHeight = lineHeight,
        overflow = TextOverflow.Ellipsis,
        maxLines = maxLines,
        onTextLayout = onTextLayout,
        style = style,
    )
}
