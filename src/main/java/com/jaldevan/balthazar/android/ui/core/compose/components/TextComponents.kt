/*
 * Compose text helpers that either wrap Text with fixed theme styling or turn a localized string
 * into an AnnotatedString before drawing it. Strings with <strong> tags go through
 * toAnnotatedStringWithStrongTags, which strips the tags and records style ranges.
 * TextI18NWithIcon splits on a delimiter and inserts an inline image at each split. The public
 * toAnnotatedString* functions style one placeholder inside a full string, for callers that build
 * their own Text. AppTheme colors and typography are read at composition, so the composables must
 * run inside the app theme.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import java.util.regex.Pattern

/**
 * Passes every argument straight to Text, changing only the default color to the theme's component
 * color, so any Text parameter can still be overridden.
 */
@Composable
fun TextThemed(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = AppTheme.themedComponentColor,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    onTextLayout: (TextLayoutResult) -> Unit = {},
    style: TextStyle = LocalTextStyle.current
) {
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontStyle = fontStyle,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        letterSpacing = letterSpacing,
        textDecoration = textDecoration,
        textAlign = textAlign,
        lineHeight = lineHeight,
        overflow = overflow,
        softWrap = softWrap,
        maxLines = maxLines,
        onTextLayout = onTextLayout,
        style = style
    )
}

/**
 * Only the theme's displayLarge style is applied; color and size come from that style.
 */
@Composable
fun TextTitle(
    text: String,
    modifier: Modifier = Modifier
) {
    Text(
        text = text,
        modifier = modifier,
        style = AppTheme.typography.displayLarge
    )
}

@Composable
fun SectionTitleText(
    modifier: Modifier = Modifier,
    label: String,
    startIconResourceId: Int? = null,
    endContent: @Composable () -> Unit = {}
) {

    // The padding goes on the Row in both variants, so they keep the same vertical spacing.
    if (startIconResourceId != null) {
        Row(
            modifier = modifier.padding(top = paddingMedium, bottom = paddingLarge),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The description is null, so the icon is decorative. The end padding spaces it from
            // the title that follows in the Row.
            Icon(
                modifier = Modifier
                    .height(25.dp)
                    .padding(end = 8.dp),
                painter = painterResource(startIconResourceId),
                contentDescription = null,
                tint = AppTheme.themedComponentColor
            )

            TextTitle(text = label)

            // The trailing content is placed after the title in the same Row, so it is centered
            // vertically with it.
            endContent()
        }
    } else {
        Row(
            modifier = modifier.padding(top = paddingMedium, bottom = paddingLarge),
            verticalAlignment = Alignment.CenterVertically
        ) {
            TextTitle(text = label)

            endContent()
        }
    }

}

/**
 * No color is set, so the color comes from Text's defaults, unlike TextThemedItalic.
 */
@Composable
fun TextItalic(
    text: String,
    modifier: Modifier = Modifier
) {
    Text(
        text = text,
        modifier = modifier,
        fontStyle = FontStyle.Italic
    )
}

@Composable
fun TextThemedItalic(
    text: String,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = TextUnit.Unspecified,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE
) {
    // Routing through TextThemed gives the themed component color as well as italics.
    TextThemed(
        text = text,
        modifier = modifier,
        fontSize = fontSize,
        fontStyle = FontStyle.Italic,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines
    )
}

@Composable
fun TextI18NWithStrongAsExtraBold(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified
) {
    // Empty input skips tag parsing. The fontWeight argument applies to the whole text, while the
    // ExtraBold span overrides it only inside the former <strong> parts.
    val annotatedString =
        if (text.isNotEmpty()) toAnnotatedStringWithStrongTags(
            text,
            SpanStyle(fontWeight = FontWeight.ExtraBold)
        ) else AnnotatedString("")

    Text(
        text = annotatedString,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontStyle = fontStyle,
        fontWeight = fontWeight,
        textDecoration = textDecoration,
        textAlign = textAlign,
        lineHeight = lineHeight
    )
}

@Composable
fun TextI18NWithIcon(
    text: String,
    iconDelimiter: String,
    @DrawableRes iconId: Int,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified
) {
    // This key links each appendInlineContent call below to the map entry, so the two must match.
    val iconTag = "modIcon"
    val inlineTextContent = mapOf(
        iconTag to InlineTextContent(
            Placeholder(16.sp, 16.sp, PlaceholderVerticalAlign.TextBottom)
        ) {
            Image(
                painter = painterResource(iconId),
                contentDescription = null,
                modifier = Modifier.size(20.dp)
            )
        }
    )

    // For example, "Tap X to add" with delimiter "X" gives ["Tap ", " to add"]. Text with no
    // delimiter gives one piece and no icon.
    val listText = text.split(iconDelimiter)


    // Each delimiter occurrence in the text is replaced by the inline icon
    val finalString = buildAnnotatedString {
        // Each piece gets the style arguments as a span, since only alignment and line height are
        // passed to Text itself.
        listText.forEachIndexed { index, it ->
            withStyle(SpanStyle(
                color = color,
                fontSize = fontSize,
                fontWeight = fontWeight,
                fontStyle = fontStyle,
                textDecoration = textDecoration
            )) {
                append(it)
            }
            // Skipping the icon after the last piece makes the icon count equal to the number of
            // delimiter occurrences. For example, "X" alone splits to ["", ""] and yields one
            // icon.
            if (index != listText.size - 1) {
                // The delimiter text is passed as the alternate text for the inline content.
                appendInlineContent(iconTag, iconDelimiter)
            }
        }
    }
    Text(
        text = finalString,
        modifier = modifier,
        textAlign = textAlign,
        lineHeight = lineHeight,
        inlineContent = inlineTextContent
    )
}

@Composable
fun TextI18NWithStrongAsColor(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    strongColor: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified
) {
    // Same parsing as the ExtraBold variant, but the <strong> parts change color instead of
    // weight. The color argument applies to the rest of the text.
    val annotatedString =
        if (text.isNotEmpty()) toAnnotatedStringWithStrongTags(
            text,
            SpanStyle(color = strongColor)
        ) else AnnotatedString("")

    Text(
        text = annotatedString,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontStyle = fontStyle,
        fontWeight = fontWeight,
        textDecoration = textDecoration,
        textAlign = textAlign,
        lineHeight = lineHeight
    )
}

// Removes the <strong> tags and applies spanStyle to the text they enclosed
private fun toAnnotatedStringWithStrongTags(
    text: String,
    spanStyle: SpanStyle
): AnnotatedString {
    // Any exception falls back to the raw text, with tags and escaped entities left in place.
    return try {
        if (text.isNotEmpty()) {
            // Entity-escaped tags are turned back into real tags first, so
            // "&lt;strong&gt;Hi&lt;/strong&gt;" is styled the same as "<strong>Hi</strong>".
            val item = text.replace("&lt;", "<").replace("&gt;", ">")
            // The lazy group with DOTALL matches each tag pair on its own, even across line
            // breaks. An empty pair is not matched, but its tags are still removed below.
            val strongTagSearch = Pattern.compile("<strong>(.+?)</strong>", Pattern.DOTALL)
            val result = strongTagSearch.matcher(item)
            // This is the final display text. Every range below is an index into it.
            val boldText = item.replace("<strong>","").replace("</strong>","")
            val spanStyles: MutableList<AnnotatedString.Range<SpanStyle>> = mutableListOf()
            // For example, "a<strong>bc</strong>d<strong>e</strong>" gives "abcde". The first
            // match starts at 9, with stripped prefix "a", so the range is 1..3. The second
            // match's stripped prefix is "abcd", so its range is 4..5.
            while (result.find()) {
                // Tags nested inside the match are stripped so the span length equals the
                // displayed length.
                val range = (result.group(1) ?: "").replace("<strong>","").replace("</strong>","")
                // The start is the tagged text's own position, counted in the stripped string.
                val indexStart = item.substring(0, result.start(1)).replace("<strong>","").replace("</strong>","").length
                // A span is added only for a valid start, so no range starts at -1.
                if (indexStart >= 0) {
                    // The end index is exclusive, as AnnotatedString.Range expects.
                    spanStyles.add(AnnotatedString.Range(spanStyle, indexStart, indexStart + range.length))
                }
            }
            // This return leaves the function directly from inside the try.
            return AnnotatedString(boldText, spanStyles)
        }
        // Reached only when the text is empty.
        AnnotatedString(text)
    } catch (ex: Exception) {
        AnnotatedString(text)
    }
}

/**
 * Only the first occurrence of placeholder is styled. For example, "Save 20%" with "20%" gives
 * startIndex 5 and bolds 5..8. An empty placeholder gives an empty range at 0, so nothing is
 * bolded.
 */
fun toAnnotatedStringFontExtraBold(
    fullText: String,
    placeholder: String
)
: AnnotatedString {
    val startIndex = fullText.indexOf(placeholder)
    val spanStyles = listOf(
        AnnotatedString.Range(
            SpanStyle(fontWeight = FontWeight.ExtraBold),
            startIndex,
            startIndex + placeholder.length
        )
    )
    return AnnotatedString(fullText, spanStyles)
}

/**
 * Same first-occurrence range as the ExtraBold variant, with Bold weight.
 */
fun toAnnotatedStringFontBold(
    fullText: String,
    placeholder: String
)
: AnnotatedString {
    val startIndex = fullText.indexOf(placeholder)
    val spanStyles = listOf(
        AnnotatedString.Range(
            SpanStyle(fontWeight = FontWeight.Bold),
            startIndex,
            startIndex + placeholder.length
        )
    )
    return AnnotatedString(fullText, spanStyles)
}

/**
 * Colors only the first occurrence of placeholder; the weight is left unchanged.
 */
fun toAnnotatedStringFontColor(
    fullText: String,
    placeholder: String,
    color: Color
): AnnotatedString {
    val startIndex = fullText.indexOf(placeholder)
    val spanStyles = listOf(
        AnnotatedString.Range(
            SpanStyle(color = color),
            startIndex,
            startIndex + placeholder.length
        )
    )
    return AnnotatedString(fullText, spanStyles)
}

/**
 * A single span carries both the color and ExtraBold, so both cover exactly the same characters.
 */
fun toAnnotatedStringFontExtraBoldAndColor(
    fullText: String,
    placeholder: String,
    color: Color
): AnnotatedString {
    val startIndex = fullText.indexOf(placeholder)
    val spanStyles = listOf(
        AnnotatedString.Range(
            SpanStyle(color = color, fontWeight = FontWeight.ExtraBold),
            startIndex,
            startIndex + placeholder.length
        )
    )
    return AnnotatedString(fullText, spanStyles)
}

/**
 * Color, Bold and Italic share one span over the first occurrence of placeholder.
 */
fun toAnnotatedStringFontBoldItalicAndColor(
    fullText: String,
    placeholder: String,
    color: Color
): AnnotatedString {
    val startIndex = fullText.indexOf(placeholder)
    val spanStyles = listOf(
        AnnotatedString.Range(
            SpanStyle(color = color, fontWeight = FontWeight.Bold, fontStyle = FontStyle.Italic),
            startIndex,
            startIndex + placeholder.length
        )
    )
    return AnnotatedString(fullText, spanStyles)
}

/**
 * Changes only the size of the first occurrence of placeholder; the rest of the text keeps the
 * size given by the Text that draws it.
 */
fun toAnnotatedStringFontSize(
    fullText: String,
    placeholder: String,
    placeholderFontSize: TextUnit
): AnnotatedString {
    val startIndex = fullText.indexOf(placeholder)
    val spanStyles = listOf(
        AnnotatedString.Range(
            SpanStyle(fontSize = placeholderFontSize),
            startIndex,
            startIndex + placeholder.length
        )
    )
    return AnnotatedString(fullText, spanStyles)
}

/**
 * The label of a button, in the text color of its style.
 */
@Composable
fun TextLabelButton(
    text: String,
    modifier: Modifier = Modifier,
    style: ButtonStyle = ButtonStyle.LIGHT,
    textAlign: TextAlign? = TextAlign.Center
) {
    // Only DARK gets white text; every other style uses the theme's default text color. Size and
    // weight are fixed and cannot be overridden.
    Text(
        text = text,
        modifier = modifier,
        color = if (style == ButtonStyle.DARK) Color.White else AppTheme.textDefaultColor,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        textAlign = textAlign
    )
}
