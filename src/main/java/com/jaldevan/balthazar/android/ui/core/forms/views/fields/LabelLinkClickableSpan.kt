/*
 * A clickable span that passes taps to a StaticTextView along with the post id it was created
 * with. It holds the view only weakly, so the span does not keep the view alive. It draws
 * underlined text, tinted with the lighter theme color when its target is a View.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import java.lang.ref.WeakReference

class LabelLinkClickableSpan(
    view: StaticTextView,
    private val postIdToOpen: String
) : ClickableSpan() {

    private val viewWeak = WeakReference(view)

    override fun onClick(widget: View) {
        // If the view has already been garbage-collected, a tap does nothing.
        viewWeak.get()?.onLabelLinkClicked(postIdToOpen)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = true
        try {
            // When the target is gone or is not a View, the text keeps the paint color it already
            // had.
            if(viewWeak.get() is View) {
                ds.color = AppThemeManager.getLighterMainColor()
            }
        } catch (ex: Exception) {
            // If reading the theme color throws, a fixed fallback color is used instead.
            ds.color = Color.parseColor("#f66929")
        }
    }
}
