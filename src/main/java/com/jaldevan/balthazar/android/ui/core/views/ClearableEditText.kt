/*
 * Text field that shows a clear icon on its end side while it holds text, and empties itself when
 * that icon area is tapped. A text watcher toggles the icon on each change. showClearIcon sets the
 * compound drawables, and the setCompoundDrawables override stores the end-side drawable in
 * drawableEnd. onTouchEvent uses that drawable's widened width to hit-test a lifted finger. Layout
 * direction is read once in init and cached.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.res.ResourcesCompat

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils

class ClearableEditText : AppCompatEditText {

    var drawableClear = 0
    private var drawableEnd: Drawable? = null
    private var bounds: Rect? = null
    private var required = false
    private var leftToRight = true

    private val isLeftToRight: Boolean
        get() {
            return resources.configuration.layoutDirection != View.LAYOUT_DIRECTION_RTL
        }

    constructor(context: Context): super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int): super(context, attrs, defStyle) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        drawableClear = R.drawable.ic_close_white_24dp
        leftToRight = isLeftToRight
        this.typeface = ResourcesCompat.getFont(context, com.jaldevan.balthazar.android.ui.core.R.font.font_regular)
        this.paintFlags = paintFlags or Paint.SUBPIXEL_TEXT_FLAG

        showClearIcon(!TextUtils.isEmpty(text))
        //initialise the clearable editText
        addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                showClearIcon(s.isNotEmpty())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }
            override fun afterTextChanged(s: Editable) { }
        })
    }

    override fun setCompoundDrawables(left: Drawable?, top: Drawable?, right: Drawable?, bottom: Drawable?) {
        // Only a non-null end-side drawable is stored, so when all drawables are cleared
        // drawableEnd keeps its last value.
        if (leftToRight && right != null) drawableEnd = right
        else if (!leftToRight && left != null) drawableEnd = left
        super.setCompoundDrawables(left, top, right, bottom)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP && drawableEnd != null) {
            bounds = Rect(drawableEnd!!.bounds)
            //inflate bounds
            bounds!!.left = bounds!!.left - UIUtils.dpToPx(context, 40)
            bounds!!.right = bounds!!.right + UIUtils.dpToPx(context, 40)

            val x: Int = event.x.toInt()

            if (leftToRight && x >= width - bounds!!.width()) {
                setText("")
                // Turning the event into a cancel means the base handler sees an aborted gesture
                // instead of a completed tap.
                event.action = MotionEvent.ACTION_CANCEL
            }
            if (!leftToRight && x <= bounds!!.width()) {
                setText("")
                event.action = MotionEvent.ACTION_CANCEL
            }
        }

        return super.onTouchEvent(event)
    }

    private fun showClearIcon(show: Boolean) {
        if(show) {
            val drawable = drawableClear
            // In TextView the resource-id overload passes through setCompoundDrawables, which is
            // how drawableEnd gets captured.
            setCompoundDrawablesWithIntrinsicBounds(
                if (leftToRight) 0 else drawable,
                0,
                if (leftToRight) drawable else 0,
                0
            )
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null,null,null,null)
        }
    }

}
