package com.jaldevan.balthazar.android.ui.core.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.InputType
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextInputEditText

/**
 * A password field with an eye at its end: a tap on the eye shows or hides the password. The
 * drawables come from the drawable_show and drawable_hide attributes, or default to open and
 * crossed-out eyes. A required field shows the required marker at its start.
 */
class ShowHidePasswordEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : ThemedTextInputEditText(context, attrs, defStyleAttr) {

    private val drawableShow: Drawable?
    private val drawableHide: Drawable?
    private var requiredDrawable: Drawable? = null
    private var isPasswordVisible = false

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShowHidePasswordEditText)
        drawableShow = typedArray.getDrawable(R.styleable.ShowHidePasswordEditText_drawable_show)
            ?: ContextCompat.getDrawable(context, R.drawable.ic_eye_on)
        drawableHide = typedArray.getDrawable(R.styleable.ShowHidePasswordEditText_drawable_hide)
            ?: ContextCompat.getDrawable(context, R.drawable.ic_eye_off)
        typedArray.recycle()
        applyVisibility()
    }

    fun setRequired(required: Boolean) {
        requiredDrawable = if (required) {
            ContextCompat.getDrawable(context, R.drawable.required)?.mutate()?.also {
                DrawableCompat.setTint(it, AppThemeManager.getLighterMainColor())
            }
        } else {
            null
        }
        updateDrawables()
    }

    /**
     * The eye shows what a tap does: the open eye while the password is hidden, the crossed-out one
     * while it shows. The cursor stays where it was.
     */
    private fun applyVisibility() {
        val selection = selectionEnd
        inputType = InputType.TYPE_CLASS_TEXT or if (isPasswordVisible) {
            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        } else {
            InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        if (selection >= 0) setSelection(selection.coerceAtMost(text?.length ?: 0))
        updateDrawables()
    }

    private fun updateDrawables() {
        setCompoundDrawablesRelativeWithIntrinsicBounds(
            requiredDrawable, null, if (isPasswordVisible) drawableHide else drawableShow, null
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val eye = compoundDrawablesRelative[2]
        if (eye != null && event.action == MotionEvent.ACTION_UP) {
            val onEye = if (layoutDirection == LAYOUT_DIRECTION_RTL) {
                paddingLeft + eye.bounds.width() >= event.x
            } else {
                width - paddingRight - eye.bounds.width() <= event.x
            }
            if (onEye) {
                isPasswordVisible = !isPasswordVisible
                applyVisibility()
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
