package com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker

import com.jaldevan.balthazar.android.forms.model.FormFieldOption

/**
 * Receives the picker's choice. onClosed is called whenever the dialog goes away, with the options
 * checked at that time (null when the picker never held a selection).
 */
interface BalthazarFormSelectListPickerDialogFragmentListener {

    fun onOptionSelected(selectedOptions: List<FormFieldOption?>)

    fun onClosed(selection: List<FormFieldOption?>?)
}
