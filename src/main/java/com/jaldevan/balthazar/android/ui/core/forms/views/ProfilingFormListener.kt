/*
 * Callback contract for a form's host. It reports overall validity with the current values keyed
 * by field, and it reports single-choice select taps where the field and value may be null.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views

import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue

interface ProfilingFormListener {

    fun onFormValidityChanged(isFormValid: Boolean, formValues: Map<FormField, FormFieldValue<*>>)
    fun onSingleChoiceSelectClicked(formField: FormField?, value: FormFieldValue<*>?, singleSelectAfterDisplayCondition: Boolean)

}
