/*
 * Declares the two sides of the select-list picker. The presenter is given the autocomplete flag,
 * the options and whether several may be chosen. The view shows or hides the autocomplete field
 * and shows the list, and both sides share one call for a changed option, with its position and
 * checked state.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker

import com.jaldevan.balthazar.android.forms.model.FormFieldOption
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

/**
 * Contract between the select-list picker (dialog or autocomplete field) and its presenter.
 */
interface BalthazarFormSelectListPickerMvp {

    interface IView : Mvp.IView {
        fun displayAutocompleteEditText()
        fun hideAutocompleteEditText()
        fun setItemList(optionsToDisplay: List<FormFieldOption>?)
        fun onOptionSelected(optionSelected: FormFieldOption?, position: Int, selected: Boolean)
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        fun setAutocomplete(autocomplete: Boolean)
        fun setOptionsToDisplay(optionsToDisplay: List<FormFieldOption>?, multichoice: Boolean)
        fun onOptionSelected(optionSelected: FormFieldOption?, position: Int, selected: Boolean)
    }
}
