/*
 * Turns text containing [[type|value]] markers into a Spannable. A "var" marker is replaced by the
 * result of a getter on the user, and a "link" marker by its own visible text. A single regex pass
 * edits the builder while a running shift maps match positions in the original text to positions
 * in the edited builder. Link positions are recorded during that pass. A second pass pairs them in
 * order with the links list and attaches a LabelLinkClickableSpan to each one. A marker of unknown
 * type, or one whose content does not split into exactly two parts on '|', stays in the text
 * unchanged.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import androidx.core.util.Pair
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.user.model.User
import timber.log.Timber
import java.util.regex.Pattern

object FormFieldUtils {

    private const val REPLACE_TYPE_VARIABLE = "var"
    private const val REPLACE_TYPE_LINK = "link"
    /**
     * Only variables with this prefix are resolved, and only against the user object.
     */
    private const val VARIABLE_USER_PREFIX = "user."

    fun createStaticTextSpannable(
        rawSpanned: Spanned,
        view: StaticTextView?,
        links: List<ContentChild>,
        user: User?
    ): Spannable {
        val spannable = SpannableStringBuilder(rawSpanned)
        val spannableAsString = rawSpanned.toString()

        // Each entry holds the link text's start offset in the builder and its length.
        val linkPositionsInSpannableStringBuilder: MutableList<Pair<Int, Int>> = mutableListOf()
        // Length change of the builder so far, relative to the original text.
        var shift = 0

        // The non-greedy group makes "[[a|b]] x [[c|d]]" produce two matches rather than one match
        // covering both.
        Pattern.compile("\\[\\[(.*?)\\]\\]").let { p ->
            val m = p.matcher(rawSpanned)
            while (m.find()) {
                val fullText = m.group()
                val matchedKey: String? = m.group(1)
                val keyValues = matchedKey?.split("|")?.toTypedArray()
                // "[[link]]" splits into one part and "[[a|b|c]]" into three, so both are skipped.
                // Skipping leaves the builder unchanged, so the shift stays correct.
                if (keyValues != null && keyValues.size == 2) {
                    // Example: in "[[var|x]] and [[link|Go]]", the first marker is 9 characters
                    // long and is replaced by empty text, so shift becomes -9. The second match
                    // starts at 14 in the original, so it starts at 5 in the builder.
                    val positionInString = m.start() + shift
                    val type = keyValues[0]
                    val value = keyValues[1]
                    if (REPLACE_TYPE_VARIABLE == type) {
                        var translationValue: String? = null
                        // A variable without the user prefix, or a call with no user, is replaced
                        // by empty text.
                        if (value.startsWith(VARIABLE_USER_PREFIX) && user != null) {
                            try {
                                // The variable name is the name of a no-arg getter on the user
                                val method =
                                    user.javaClass.getMethod(value.substring(VARIABLE_USER_PREFIX.length))
                                // Whatever follows the prefix must name a public no-argument
                                // method that returns a String. A missing method, a non-String
                                // result or a null result throws, which is logged here and
                                // produces empty text.
                                translationValue = method.invoke(user) as String
                            } catch (ex: Exception) {
                                Timber.w(ex, "Impossible to find variable for %s", value)
                                translationValue = null
                            }
                        }
                        spannable.replace(
                            positionInString,
                            positionInString + fullText.length,
                            translationValue ?: ""
                        )
                        // Adds the change in length, which is negative when the replacement is
                        // shorter than the marker.
                        shift += (translationValue ?: "").length - fullText.length
                    } else if (REPLACE_TYPE_LINK == type) {
                        val length = value.length
                        // The position is stored in builder coordinates. Later replacements only
                        // affect text further to the right, so this offset stays valid.
                        linkPositionsInSpannableStringBuilder.add(
                            Pair(
                                positionInString,
                                length
                            )
                        )
                        spannable.replace(
                            positionInString,
                            positionInString + fullText.length,
                            value
                        )
                        shift += length - fullText.length
                    }
                }
            }
        }

        //Now apply styling to the links
        val maxItems = minOf(linkPositionsInSpannableStringBuilder.size, links.size)
        // The i-th link marker is paired with the i-th entry in links. Any extra markers, or extra
        // links, get no span.
        for (i in 0 until maxItems) {
            val positionToStyle: Pair<Int, Int> = linkPositionsInSpannableStringBuilder[i]
            val firstPositionInString: Int = positionToStyle.first
            val length: Int = positionToStyle.second
            val lastPositionInString = firstPositionInString + length
            val link = links[i]
            // value serves as the post id and type selects the link kind; they are the first two
            // components of ContentChild.
            val (value, type) = link
            // Only POST links get a span, and only when a view is given. Other link markers remain
            // plain text with their brackets removed.
            if (ContentChildType.POST == type && view != null) {
                val linkSpan = LabelLinkClickableSpan(view, value ?: "")
                // With INCLUSIVE_EXCLUSIVE, text inserted at the span's start becomes part of the
                // span, while text inserted at its end does not.
                spannable.setSpan(
                    linkSpan,
                    firstPositionInString,
                    lastPositionInString,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }
        return spannable
    }
}
