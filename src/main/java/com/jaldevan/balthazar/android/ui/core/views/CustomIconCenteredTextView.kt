package com.jaldevan.balthazar.android.ui.core.views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view whose start icon (left compound drawable) stays next to its text, the two being
 * centred together in the view.
 */
open class CustomIconCenteredTextView : AppCompatTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onDraw(canvas: Canvas) {
        val icon = compoundDrawables[0]
        if (icon == null) {
            super.onDraw(canvas)
            return
        }
        val textWidth = paint.measureText(text?.toString() ?: "")
        val bodyWidth = textWidth + icon.intrinsicWidth + compoundDrawablePadding
        val available = width - paddingLeft - paddingRight
        val shift = ((available - bodyWidth) / 2f).coerceAtLeast(0f)
        canvas.save()
        canvas.translate(shift, 0f)
        super.onDraw(canvas)
        canvas.restore()
    }
}
