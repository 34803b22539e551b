package com.jaldevan.balthazar.android.ui.core.forms.views.fields

import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue

/**
 * Common contract for form field views. A null value means the field holds nothing.
 */
interface BalthazarFormFieldView {

    fun getValue(): FormFieldValue<*>?

    fun setValue(value: FormFieldValue<*>?)

    fun onBackendError(errorCode: String?, errorMessage: String?) {

    }

    /**
     * Sets the error state of the field and displays/hides the correct message.
     */
    fun setErrorState(isInError: Boolean, errorMessage: String?)
}
