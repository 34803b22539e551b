package com.jaldevan.balthazar.android.forms.model.values.select

/**
 * A select answer whose options may carry sub-field values.
 */
interface FormFieldValueSelect {
    /**
     * Returns the sub-field values chosen for the given option, or an empty list.
     */
    fun getSubFieldValuesForOption(optionValue: String): List<String>
}
