/*
 * Horizontal button row with an icon on the left and a title, built from a view binding. init
 * clears any children, inflates the binding into this layout, sets a rounded foreground and
 * padding, then reads the icon, tint colour and text resource from the ButtonAttributes style. The
 * title text is resolved through I18NHelper.getStringLabel. Setters replace the title or icon
 * later, relying on the binding that every constructor creates through init.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.databinding.ViewButtonAndLeftIconBinding
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.I18NHelper

import timber.log.Timber

class ButtonWithLeftIconView : LinearLayout {

    constructor(context: Context) : super(context) {
        init(context, null, -1)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, -1)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs, defStyleAttr)
    }

    private lateinit var binding: ViewButtonAndLeftIconBinding

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // Starting from an empty layout leaves the binding's views as the only children.
        removeAllViews()
        orientation = HORIZONTAL

        // Passing this as parent adds the binding's views directly to this LinearLayout.
        binding = ViewButtonAndLeftIconBinding.inflate(LayoutInflater.from(context), this)

        foreground = ContextCompat.getDrawable(context, R.drawable.button_foreground_radius_8dp)

        val spacingSmall = resources.getDimensionPixelSize(com.jaldevan.balthazar.android.ui.core.R.dimen.spacing_small)
        val spacingCardHorizontalHalf = resources.getDimensionPixelSize(com.jaldevan.balthazar.android.ui.core.R.dimen.spacing_card_horizontal_half)
        setPadding(spacingCardHorizontalHalf, spacingSmall, spacingCardHorizontalHalf, spacingSmall)

        // The theme main colour is the default tint, and the style's index 1 attribute overrides
        // it.
        var iconTintColor = AppThemeManager.mainColor

        try {
            var icon: Drawable? = null
            var textId = 0
            // Without attrs the icon stays null and textId stays 0, and that 0 is passed to
            // I18NHelper as it is.
            attrs?.also { a: AttributeSet ->
                val typedArray = context.obtainStyledAttributes(a, R.styleable.ButtonAttributes, defStyleAttr, 0)
                icon = typedArray.getDrawable(0)
                iconTintColor = typedArray.getColor(1, iconTintColor)
                textId = typedArray.getResourceId(2, 0)
                typedArray.recycle()
            }
            binding.icon.setImageDrawable(icon)
            // The tint goes on the icon's background, not on its drawable.
            binding.icon.backgroundTintList = ColorStateList.valueOf(iconTintColor)
            binding.txtTitle.setText(I18NHelper.getStringLabel(context, textId))

        } catch (error: Exception) {
            Timber.e("Error initializing ButtonWithLeftIconView")
        }
    }

    fun setTitle(textString: String?) {
        // A null title shows as empty text.
        binding.txtTitle.text = textString ?: ""
    }

    fun setTitle(textResId: Int) {
        binding.txtTitle.setText(textResId)
    }

    fun setIcon(iconResId: Int) {
        binding.icon.setImageResource(iconResId)
    }
}
