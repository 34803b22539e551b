package com.jaldevan.balthazar.android.ui.core.forms.views.fields

import android.content.Context
import android.view.View
import com.jaldevan.balthazar.android.forms.model.FormField

/**
 * May return null, in which case the field gets no view.
 */
interface IFormFieldViewsProvider {
    /**
     * Returns a proper view for the given form field and binds the value change listener to it.
     */
    fun getFormFieldView(
        context: Context,
        formField: FormField,
        valueChangedListener: OnValueChangedListener?
    ): View?
}
