/*
 * Shows a dialog whose content is a layout holding a checkbox and a validate button. The button
 * stays disabled until the checkbox reports a true boolean value. Clicking it first calls the
 * registered listener and then dismisses the fragment. The listener is held in a plain field
 * rather than in the arguments bundle, so a caller must register it through setListener.
 */
package com.jaldevan.balthazar.android.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueBoolean
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldCheckboxType
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.OnSelectValueChangedListener
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel

class CGUDialogFragment : DialogFragment() {

    /**
     * Callback run once when the validate button is clicked, before the dialog is dismissed.
     */
    fun interface CGUDialogFragmentListener {
        fun onValideButtonClicked()
    }

    /**
     * Inflated dialog_cgu root; the checkbox and button are looked up inside it.
     */
    private var contentView: ViewGroup? = null
    private var checkbox: BalthazarFormFieldCheckboxType? = null
    private var btnValidate: TextView? = null
    /**
     * May stay null, in which case a validate click only dismisses the dialog.
     */
    private var listener: CGUDialogFragmentListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogBuilder = AlertDialog.Builder(
            requireContext(),
            androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog_MinWidth
        )
        // Inflated with a null parent, so the layout params on the layout's root are not applied;
        // AlertDialog sizes the view.
        contentView = requireActivity().layoutInflater.inflate(R.layout.dialog_cgu, null) as ViewGroup
        checkbox = contentView?.findViewById(R.id.checkbox)
        btnValidate = contentView?.findViewById(R.id.btn_validate)
        dialogBuilder.setCancelable(false)
        dialogBuilder.setView(contentView)
        val dialog = dialogBuilder.create()
        // These dialog-level calls come after create(), so back press and outside taps can dismiss
        // the dialog without validating.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        // Starts disabled; only a checked checkbox enables it.
        btnValidate?.isEnabled = false
        val label = getLabel(this, com.jaldevan.testsdefrancaisv2.R.string.cahier_signUpMethodScreen_cguPopin_text)
        val valueItem = ContentChild(CGU_POST_ID, ContentChildType.POST)
        // The label text is passed together with the one-item list built from CGU_POST_ID.
        checkbox?.setLabel(label, listOf(valueItem))
        checkbox?.setOnValueChangedListener(object : OnSelectValueChangedListener {
            override fun onValueChanged(formFieldView: View, formFieldValue: FormFieldValue<*>) {
                // Values of other types leave the button unchanged; a true value enables it and
                // false disables it again.
                if (formFieldValue is FormFieldValueBoolean) {
                    btnValidate?.isEnabled = formFieldValue.value!!
                }
            }

            override fun onFocusChanged(formFieldView: View, hasFocus: Boolean) {
            }
            override fun onSelectOptionSelected(
                formFieldView: View,
                formFieldValue: FormFieldValue<*>,
                optionValue: String
            ) {

            }
        })
        btnValidate?.setOnClickListener {
            // The listener runs first, so the caller reacts before the dialog closes;
            // dismissAllowingStateLoss also works after the host's state is saved.
            listener?.onValideButtonClicked()
            dismissAllowingStateLoss()
        }
        return dialog
    }

    fun setListener(listener: CGUDialogFragmentListener?) {
        this.listener = listener
    }

    companion object {

        const val CGU_POST_ID = "57d2de95d74275d412777150"

        /**
         * Arguments are an empty Bundle; the listener must still be set on the returned fragment.
         */
        fun newInstance(): CGUDialogFragment {
            val args = Bundle()
            val fragment = CGUDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
