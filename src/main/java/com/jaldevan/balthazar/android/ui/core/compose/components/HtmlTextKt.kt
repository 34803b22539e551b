/*
 * Renders a string of HTML in a TextView hosted by AndroidView, with tappable links. The factory
 * styles the view once, and update runs on each recomposition: it turns newlines into <br/>,
 * parses the HTML in compact mode and lets Linkify mark web, email and phone text. It then
 * restores the HTML's own anchors over whatever Linkify found.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.text.util.Linkify
import android.util.Patterns
import android.util.TypedValue
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.core.text.util.LinkifyCompat
import com.jaldevan.balthazar.android.ui.core.R

@Composable
fun HtmlText(modifier: Modifier = Modifier, text: String) {
    AndroidView(
        modifier = modifier,
        factory = { context ->
            TextView(context).apply {
                // Without this movement method the link spans would show, but tapping them would
                // do nothing.
                setMovementMethod(LinkMovementMethod.getInstance())

                typeface = ResourcesCompat.getFont(context, R.font.font_medium)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                try {
                    // Converts 3 dp to pixels for the current density, e.g. 6 px at density 2, and
                    // adds that to each line's height; the multiplier of 1 keeps the rest
                    // unchanged.
                    val paragraphSpacing = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        3f,
                        context.resources.displayMetrics
                    )
                    setLineSpacing(paragraphSpacing, 1f)
                } catch (e: Exception) {
                }


            }
        },
        update = {
            val spanned = HtmlCompat.fromHtml(
                text.replace("\n", "<br/>"),
                HtmlCompat.FROM_HTML_MODE_COMPACT
            )
            val linked = SpannableString(spanned)
            LinkifyCompat.addLinks(linked, Linkify.ALL)
            Linkify.addLinks(
                linked,
                Patterns.PHONE,
                "tel:",
                Linkify.sPhoneNumberMatchFilter,
                Linkify.sPhoneNumberTransformFilter
            )
            // Linkify drops the URLSpans already there, so the links of the HTML are put back,
            // over any link found inside them.
            spanned.getSpans(0, spanned.length, URLSpan::class.java).forEach { link ->
                val start = spanned.getSpanStart(link)
                val end = spanned.getSpanEnd(link)
                // Removes the spans Linkify placed in the anchor's range first, so an anchor whose
                // text is itself a URL ends up with only the HTML target.
                linked.getSpans(start, end, URLSpan::class.java).forEach { found -> linked.removeSpan(found) }
                // Reusing the parsed span with its original flags makes the link's range and
                // target match the HTML.
                linked.setSpan(link, start, end, spanned.getSpanFlags(link))
            }
            it.text = linked
        }
    )
}
