package com.jaldevan.balthazar.android.ui.core.forms.views.fields

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import com.jaldevan.balthazar.android.R

/**
 * Base of the fields shown as a single text box (text, date, select list): it inflates the text
 * field layout, holds the value listener and the right margins of the box with and without the
 * required marker.
 */
abstract class BalthazarFormFieldAbstractTextType : ConstraintLayout, BalthazarFormFieldView {

    @JvmField
    protected var onValueChangedListener: OnValueChangedListener? = null

    protected var paddingRightWithDrawable: Int = 0
    protected var paddinRightWithoutDrawable: Int = 0

    protected val valueEditText: EditText
        @JvmName("valueEditText") get() = findViewById(R.id.form_field_text_edittext)

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    /**
     * Subclasses call this first, so the text box exists before they look up their own views.
     */
    protected open fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_form_field_text, this, true)
        val density = context.resources.displayMetrics.density
        paddinRightWithoutDrawable = (8 * density).toInt()
        paddingRightWithDrawable = (4 * density).toInt()
    }

    fun getValueEditText(): EditText = valueEditText

    fun setOnValueChangedListener(onValueChangedListener: OnValueChangedListener?) {
        this.onValueChangedListener = onValueChangedListener
    }
}
