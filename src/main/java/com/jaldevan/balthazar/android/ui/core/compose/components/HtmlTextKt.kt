package com.jaldevan.balthazar.android.ui.core.compose.components

import android.text.method.LinkMovementMethod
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
    // The TextView is built once. Update sets the text on each recomposition, turning "\n" into
    // <br/> because HTML parsing folds raw newlines into spaces.
    AndroidView(
        modifier = modifier,
        factory = { context ->
            TextView(context).apply {
                LinkifyCompat.addLinks(this, Linkify.ALL)
                Linkify.addLinks(
                    this,
                    Patterns.PHONE,
                    "tel:",
                    Linkify.sPhoneNumberMatchFilter,
                    Linkify.sPhoneNumberTransformFilter
                )
                // Lets link spans from the parsed HTML respond to taps.
                setMovementMethod(LinkMovementMethod.getInstance())

                typeface = ResourcesCompat.getFont(context, R.font.font_medium)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                try {
                    // Converts 3 dp to pixels, e.g. 6 px at density 2.0. The result is added
                    // between every line, not only between paragraphs.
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
            it.text = spanned
        }
    )
}
