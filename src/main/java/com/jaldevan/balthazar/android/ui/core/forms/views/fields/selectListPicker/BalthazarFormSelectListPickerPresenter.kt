/*
 * Presenter for the select-list picker that relays autocomplete visibility, the options list and
 * selection events to the attached view. It also records whether the field allows several choices.
 * Every call is skipped while no view is attached.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker

import com.jaldevan.balthazar.android.forms.model.FormFieldOption
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter

class BalthazarFormSelectListPickerPresenter : BasePresenter<BalthazarFormSelectListPickerMvp.IView>(),
    BalthazarFormSelectListPickerMvp.IPresenter {

    private var isMultichoice = false

    override fun setAutocomplete(autocomplete: Boolean) {
        if (autocomplete) {
            view?.displayAutocompleteEditText()
        } else {
            view?.hideAutocompleteEditText()
        }
    }

    override fun setOptionsToDisplay(optionsToDisplay: List<FormFieldOption>?, multichoice: Boolean) {
        // The options go to the view before the multichoice flag is stored.
        view?.setItemList(optionsToDisplay)
        isMultichoice = multichoice
    }

    override fun onOptionSelected(optionSelected: FormFieldOption?, position: Int, selected: Boolean) {
        view?.onOptionSelected(optionSelected, position, selected)
    }
}
