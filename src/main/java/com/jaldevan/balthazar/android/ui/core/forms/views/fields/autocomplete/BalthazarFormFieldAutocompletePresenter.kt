/*
 * Presenter that relays calls from the autocomplete field to its attached view: it shows or hides
 * the autocomplete edit text, pushes the options list, and forwards selection events. Each call
 * goes through the nullable view, so it does nothing while no view is attached.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields.autocomplete

import com.jaldevan.balthazar.android.forms.model.FormFieldOption
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker.BalthazarFormSelectListPickerMvp
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter

class BalthazarFormFieldAutocompletePresenter : BasePresenter<BalthazarFormSelectListPickerMvp.IView>(),
    BalthazarFormSelectListPickerMvp.IPresenter {


    override fun setAutocomplete(autocomplete: Boolean) {
        if (autocomplete) {
            view?.displayAutocompleteEditText()
        } else {
            view?.hideAutocompleteEditText()
        }
    }

    override fun setOptionsToDisplay(optionsToDisplay: List<FormFieldOption>?, multichoice: Boolean) {
        view?.setItemList(optionsToDisplay)
    }

    /**
     * Position and selected state are passed on unchanged, so the view decides how the selection
     * is applied.
     */
    override fun onOptionSelected(optionSelected: FormFieldOption?, position: Int, selected: Boolean) {
        view?.onOptionSelected(optionSelected, position, selected)
    }
}
