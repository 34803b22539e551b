package com.jaldevan.balthazar.android.ui.core.compose.utils

import android.graphics.Typeface
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.core.text.HtmlCompat
import com.jaldevan.balthazar.android.ui.core.utils.TabletUtils

/**
 * Widest content on wide screens; narrower screens use their full width.
 */
private val WideScreenMaxWidth = 600.dp

@Composable
fun isTablet(): Boolean = TabletUtils.isTablet(LocalContext.current)

/**
 * Full width, but at most WideScreenMaxWidth on tablets.
 */
fun Modifier.supportWideScreen(): Modifier = composed {
    this.widthIn(max = WideScreenMaxWidth).fillMaxWidth()
}

@JvmName("supportWideScreenOf")
fun supportWideScreen(modifier: Modifier): Modifier = modifier.supportWideScreen()

/**
 * True when the text starts with a vowel (accents and the letter y included), ignoring case.
 */
fun isFirstCharIsVowel(text: String?): Boolean {
    val first = text?.trim()?.firstOrNull()?.lowercaseChar() ?: return false
    return first in "aeiouyàâäéèêëîïôöùûüÿæœ"
}

/**
 * The HTML of a label as styled text: bold, italic and underline are kept.
 */
fun convertTextI18nHTML(html: String): AnnotatedString {
    val spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT)
    return buildAnnotatedString {
        append(spanned.toString())
        spanned.getSpans(0, spanned.length, Any::class.java).forEach { span ->
            val start = spanned.getSpanStart(span)
            val end = spanned.getSpanEnd(span)
            when (span) {
                is StyleSpan -> when (span.style) {
                    Typeface.BOLD -> addStyle(SpanStyle(fontWeight = FontWeight.Bold), start, end)
                    Typeface.ITALIC -> addStyle(SpanStyle(fontStyle = FontStyle.Italic), start, end)
                    Typeface.BOLD_ITALIC -> addStyle(SpanStyle(fontWeight = FontWeight.Bold, fontStyle = FontStyle.Italic), start, end)
                }
                is UnderlineSpan -> addStyle(SpanStyle(textDecoration = TextDecoration.Underline), start, end)
            }
        }
    }
}

/**
 * Slides from one state's content to the next: the new content comes in from the right, or from
 * the left when reverseAnimation is true.
 */
@Composable
fun <T> CrossSlide(
    targetState: T,
    reverseAnimation: MutableState<Boolean>,
    modifier: Modifier = Modifier,
    content: @Composable (T) -> Unit
) {
    AnimatedContent(
        targetState = targetState,
        modifier = modifier,
        transitionSpec = {
            val direction = if (reverseAnimation.value) -1 else 1
            (slideInHorizontally { width -> direction * width } togetherWith
                slideOutHorizontally { width -> -direction * width })
                .using(SizeTransform(clip = false))
        },
        label = "CrossSlide"
    ) { state ->
        content(state)
    }
}
