package com.jaldevan.balthazar.android.ui.core.forms.views

import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormFieldOption
import com.jaldevan.balthazar.android.forms.model.FormFieldType
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter
import com.jaldevan.balthazar.user.service.ProfilingFormUtils

/**
 * Keeps the entered values by field name and decides which fields (and which select options) are
 * shown: a field or option with a display condition is shown only while the condition holds for
 * the current values. Hidden and free-library fields are never shown.
 */
class ProfilingFormPresenter : BasePresenter<ProfilingFormMvp.IFormView>(), ProfilingFormMvp.IFormPresenter {

    private var formFields: List<FormField> = emptyList()
    private var allFormFields: List<FormField> = emptyList()
    private val values: MutableMap<String, FormFieldValue<*>> = mutableMapOf()
    private var displayedFields: MutableList<FormField> = mutableListOf()
    private var displayedOptions: MutableMap<FormField, List<FormFieldOption>> = mutableMapOf()
    private var isFormValid: Boolean? = null

    override fun setFormFieldList(
        formFieldList: List<FormField>,
        formFieldValues: Map<String, FormFieldValue<out Any?>>?,
        allFormFields: List<FormField>
    ) {
        this.formFields = formFieldList
        this.allFormFields = allFormFields
        values.clear()
        // Values given by the caller win over the member values carried by the fields.
        allFormFields.forEach { field ->
            val name = field.name ?: return@forEach
            (formFieldValues?.get(name) ?: field.memberValue)?.let { values[name] = it }
        }
        displayedFields = mutableListOf()
        displayedOptions = mutableMapOf()
        isFormValid = null
        view?.removeAllItems()
        refreshDisplayedFields()
        refreshFormValidity(true)
    }

    override fun setFormFieldList(formFieldList: List<FormField>, formFieldValues: Map<String, FormFieldValue<out Any?>>?) {
        setFormFieldList(formFieldList, formFieldValues, formFieldList)
    }

    override fun onFieldValueChanged(formField: FormField, newValue: FormFieldValue<*>) {
        formField.name?.let { values[it] = newValue }
        refreshDisplayedFields()
        refreshFormValidity(false)
    }

    override fun onFieldFocusChange(formField: FormField, hasFocus: Boolean) {
        // A field is checked when the user leaves it, so no error shows while typing.
        if (!hasFocus) {
            val state = ProfilingFormUtils.validateField(formField, formField.name?.let { values[it] }, values)
            view?.setFieldErrorState(formField, !state.isValid, state.errorMessage.orEmpty())
        }
    }

    /**
     * True when the only field to fill is a single-choice select: picking a choice then submits
     * the step, with no validate button.
     */
    override fun isSingleSelectUniqueFieldDisplayed(): Boolean {
        val fieldsToFill = displayedFields.filter { it.type != FormFieldType.STATIC_TEXT }
        return fieldsToFill.size == 1 && fieldsToFill[0].type == FormFieldType.SELECT && !fieldsToFill[0].multiple
    }

    override fun onFieldOptionSelected(formField: FormField, formFieldValue: FormFieldValue<*>, optionValueSelected: String) {
        formField.name?.let { values[it] = formFieldValue }
        val option = formField.options?.firstOrNull { it.value == optionValueSelected }
        if (option?.subField != null) {
            view?.displaySubfieldSelection(formField, formFieldValue, option)
        } else if (isSingleSelectUniqueFieldDisplayed()) {
            view?.onSelectSingleChoiceSelected(formField, formFieldValue)
        }
        refreshDisplayedFields()
        refreshFormValidity(false)
    }

    override fun refreshFormValidity(forceNotify: Boolean) {
        val valid = displayedFields.all { field ->
            ProfilingFormUtils.validateField(field, field.name?.let { values[it] }, values).isValid
        }
        if (forceNotify || valid != isFormValid) {
            isFormValid = valid
            view?.notifyFormValidityChanged(valid)
        }
    }

    private fun isDisplayable(field: FormField): Boolean {
        if (field.type == FormFieldType.HIDDEN || field.type == FormFieldType.FREE_LIBRARY) return false
        return field.displayCondition?.let { ProfilingFormUtils.validateCondition(values, it) } ?: true
    }

    private fun optionsToDisplay(field: FormField): List<FormFieldOption> {
        return field.options.orEmpty().filter { option ->
            option.displayCondition?.let { ProfilingFormUtils.validateCondition(values, it) } ?: true
        }
    }

    /**
     * Brings the shown items in line with the current values: items whose condition no longer
     * holds (or whose options changed) are removed, newly shown ones are inserted at their place in
     * the form order.
     */
    private fun refreshDisplayedFields() {
        val newDisplayed = formFields.filter { isDisplayable(it) }
        val newOptions = newDisplayed.filter { it.type == FormFieldType.SELECT }.associateWith { optionsToDisplay(it) }

        // Remove from the end so the positions of the remaining items stay valid.
        for (position in displayedFields.indices.reversed()) {
            val field = displayedFields[position]
            if (field !in newDisplayed || (field.type == FormFieldType.SELECT && newOptions[field] != displayedOptions[field])) {
                displayedFields.removeAt(position)
                view?.removeItem(position)
            }
        }
        newDisplayed.forEachIndexed { position, field ->
            if (displayedFields.getOrNull(position) != field) {
                displayedFields.add(position, field)
                val value = field.name?.let { values[it] }
                if (field.type == FormFieldType.SELECT) {
                    view?.addSelectItem(field, value, newOptions[field].orEmpty(), position)
                } else {
                    view?.addItem(field, value, position)
                }
            }
        }
        displayedOptions = newOptions.toMutableMap()
    }
}
