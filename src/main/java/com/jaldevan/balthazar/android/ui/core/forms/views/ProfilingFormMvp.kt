/*
 * Declares the view and presenter contract for a profiling form. The presenter is given field
 * definitions plus saved values, reacts to value, focus and option changes, and drives the view.
 * It adds, inserts and removes rows, shows subfield choices, marks field errors and reports form
 * validity.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views

import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormFieldOption
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface ProfilingFormMvp {

    /**
     * Rows are addressed by index. The atPosition overloads insert at a given index, and
     * removeItem takes the same kind of index.
     */
    interface IFormView : Mvp.IView {

        fun addItem(formField: FormField, fieldValue: FormFieldValue<*>?)
        fun addItem(formField: FormField, fieldValue: FormFieldValue<*>?, atPosition: Int)
        fun addSelectItem(formField: FormField, fieldValue: FormFieldValue<*>?, optionsToDisplay: List<FormFieldOption>)
        fun addSelectItem(formField: FormField, fieldValue: FormFieldValue<*>?, optionsToDisplay: List<FormFieldOption>, atPosition: Int)
        fun displaySubfieldSelection(formField: FormField, value: FormFieldValue<*>, option: FormFieldOption)
        fun onSelectSingleChoiceSelected(formField: FormField, value: FormFieldValue<*>)
        fun setFieldErrorState(formField: FormField, isInError: Boolean, errorMessage: String)
        fun removeItem(position: Int)
        fun removeAllItems()
        fun notifyFormValidityChanged(isFormValid: Boolean)
    }

    interface IFormPresenter : Mvp.IPresenter<IFormView> {

        /**
         * Saved values are keyed by String and may be null, unlike the listener's map keyed by
         * FormField. This overload also carries allFormFields alongside the list to display.
         */
        fun setFormFieldList(formFieldList: List<FormField>, formFieldValues: Map<String, FormFieldValue<out Any?>>?, allFormFields: List<FormField>)
        fun setFormFieldList(formFieldList: List<FormField>, formFieldValues: Map<String, FormFieldValue<out Any?>>?)
        /**
         * newValue is non-null here, while ProfilingFormListener's select callback allows null
         * field and value.
         */
        fun onFieldValueChanged(formField: FormField, newValue: FormFieldValue<*>)
        fun onFieldFocusChange(formField: FormField, hasFocus: Boolean)
        fun isSingleSelectUniqueFieldDisplayed(): Boolean
        fun onFieldOptionSelected(formField: FormField, formFieldValue: FormFieldValue<*>, optionValueSelected: String)
        fun refreshFormValidity(forceNotify: Boolean)

    }

}
