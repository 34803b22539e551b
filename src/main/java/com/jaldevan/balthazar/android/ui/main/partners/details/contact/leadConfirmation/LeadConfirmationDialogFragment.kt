/*
 * Shows a dialog where the user checks their personal details, then validates, edits or closes.
 * onCreateDialog subscribes to the view model's data state, inflates the layout and wires the
 * buttons. onResume asks the view model to load data for the source stored in the arguments, and
 * each emitted state rebuilds the field rows in the info container. Each user action goes to the
 * view model and to the optional listener. A school-basket flag makes the window transparent and
 * undimmed, and blocks the back key.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.contact.leadConfirmation

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.dialogs.BaseMvvmDialogFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView
import com.jaldevan.balthazar.android.ui.main.partners.MyFutureViewModelsFactory

import java.text.DateFormat
import java.text.SimpleDateFormat

class LeadConfirmationDialogFragment : BaseMvvmDialogFragment() {

    /**
     * Scoped to this fragment, and created through MyFutureViewModelsFactory instead of the
     * default factory.
     */
    private val viewModel: LeadConfirmationViewModel by viewModels(factoryProducer = {
        MyFutureViewModelsFactory()
    })

    /**
     * Short date style of the default locale, used only for the birthdate row.
     */
    private val dateFormat: DateFormat = SimpleDateFormat.getDateInstance(DateFormat.SHORT)

    /**
     * Null until setListener is called; every callback uses a safe call, so without a listener the
     * notification is simply skipped.
     */
    private var listener: ContactConfirmationDialogFragmentListener? = null

    private var userName: TextView? = null
    private var userSurName: TextView? = null

    private var containerInfo: ViewGroup? = null

    /**
     * Error text for a missing phone number; displayInfo hides it when a phone value exists, and
     * addMissingPhone shows it and makes it open the edit flow.
     */
    var txtErrorPhone: TextView? = null

    interface ContactConfirmationDialogFragmentListener {
        fun onDialogValidated()

        fun onUpdateBtnClicked()

        fun onDialogDismissed()
    }


    companion object {

        private const val EXTRA_SOURCE = "EXTRA_SOURCE"
        private const val FROM_SCHOOLBASKET = "FROM_SCHOOLBASKET"

        /**
         * Both values go into the arguments bundle so they survive fragment recreation;
         * onCreateDialog reads the flag and onResume reads the source.
         */
        fun newInstance(source: String?, fromSchoolBasket: Boolean = false): LeadConfirmationDialogFragment {
            val args = Bundle()
            args.putString(EXTRA_SOURCE, source)
            args.putBoolean(FROM_SCHOOLBASKET, fromSchoolBasket)

            val fragment = LeadConfirmationDialogFragment()
            fragment.arguments = args

            return fragment
        }
    }

    fun setListener(listener: ContactConfirmationDialogFragmentListener?) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        subscribeObservers()

        val fromSchoolBasket = arguments?.getBoolean(FROM_SCHOOLBASKET, false) ?: false

        val builder = AlertDialog.Builder(requireContext())

        // Get the layout inflater
        val inflater = requireActivity().layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_confirm_lead, null) as ViewGroup

        txtErrorPhone = dialogView.findViewById<TextView>(R.id.txt_missing_phone_error)

        val editButton = dialogView.findViewById<TextView>(R.id.btn_edit)
        val content = SpannableString(editButton.text)
        // The span runs from 0 to the full length, so the whole button label is underlined.
        content.setSpan(UnderlineSpan(), 0, content.length, 0)
        editButton.text = content
        // Add action buttons
        editButton.setOnClickListener { onEditInformationButtonClicked() }
        dialogView
                .findViewById<View>(R.id.btn_validate)
                .setOnClickListener {
                    this.viewModel.onValidateButtonClicked()
                    // The view model records the validation before the listener is told and the
                    // dialog is dismissed.
                    closeDialogAfterValidation()
                }
        dialogView.findViewById<View>(R.id.btn_close).setOnClickListener {
            dismissDialog()
        }
        containerInfo = dialogView.findViewById(R.id.group_info)
        userName = dialogView.findViewById(R.id.user_name)
        userSurName = dialogView.findViewById(R.id.user_surname)
        dialogView.findViewById<MediaImageView>(R.id.icon_user).apply {
            viewModel.getAvatarMediaId().let {
                setMediaId(it)
                // A null or empty media id tints the image white; a real id clears the tint so the
                // avatar keeps its own colours.
                imageTintList = if (it.isNullOrEmpty()) {
                    ColorStateList.valueOf(Color.WHITE)
                } else {
                    null
                }
            }
        }
        builder.setCancelable(false)
        builder.setView(dialogView)
        val dialog = builder.create()
        dialog.setCancelable(false)
        // Outside touches cancel the dialog, which goes through onCancel rather than the close
        // button's path.
        dialog.setCanceledOnTouchOutside(true)
        if (fromSchoolBasket) {
            // No background and no dim, so only the inflated layout shows over the screen below.
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.setDimAmount(0.0f)
        }

        return dialog
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so data is reloaded each time and displayInfo replaces the rows
        // with the new state.
        viewModel.loadData(arguments?.getString(EXTRA_SOURCE))
        if (arguments?.getBoolean(FROM_SCHOOLBASKET, false) == true) {
            // Returning true for KEYCODE_BACK consumes the key so back cannot close the dialog;
            // other keys are handled normally. The dialog exists here because onCreateDialog has
            // already run.
            dialog!!.setOnKeyListener { _, keyCode, _ ->
                keyCode == KeyEvent.KEYCODE_BACK
            }
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // A cancel is reported like the close button, to the view model first and then to the
        // listener as a dismissal.
        viewModel.onDialogCancelled()
        listener?.onDialogDismissed()
    }

    private fun subscribeObservers() {
        subscribeCommonObservers(viewModel)
        viewModel.getDataState().observe(this) {
            displayInfo(it)
        }
    }

    private fun displayInfo(data: UserInformationUIState) {
        // Clearing first keeps repeated emissions from stacking duplicate rows.
        this.containerInfo?.removeAllViews()

        this.userName?.text = data.firstName
        this.userSurName?.text = data.lastName

        addLine(
                getLabel(com.jaldevan.testsdefrancaisv2.R.string.form_birthdate),
                data.birthdate?.let { dateFormat.format(it) } ?: "")
        addLine(getLabel(com.jaldevan.testsdefrancaisv2.R.string.form_email), data.email)

        // Three cases: with a phone value, the phone and zip rows show and the error is hidden.
        // With Pair("Phone", ""), only the label is set, so the zip row is added, then the phone
        // row in red, and the error is shown. With neither, no phone or zip row is added.
        if (data.phoneNumber.second?.isNotEmpty() == true) {
            txtErrorPhone?.isVisible = false
            addLine(data.phoneNumber.first, data.phoneNumber.second)
            addLine(data.zipCode.first, data.zipCode.second)
        } else if (data.phoneNumber.first?.isNotEmpty() == true) {
            addLine(data.zipCode.first, data.zipCode.second)
            addMissingPhone(data.phoneNumber)
        }
    }

    private fun addLine(label: String?, value: String?): ViewGroup? {
        // A null or empty label skips the row and returns null, even when a value exists.
        if (label.isNullOrEmpty()) return null
        val layout = LayoutInflater.from(context).inflate(R.layout.item_dialog_confirm_lead_field, containerInfo, false) as ViewGroup
        // A label "Email" is shown as "Email : ", with a null value shown as empty text.
        layout.findViewById<TextView>(R.id.txt_label).text = "$label : "
        layout.findViewById<TextView>(R.id.txt_value).text = value ?: ""
        containerInfo?.addView(layout)
        return layout
    }

    private fun addMissingPhone(phone: Pair<String?, String?>) {
        // Called only when the phone label is non-empty, so addLine returns a row whose value view
        // can be recoloured.
        val phoneLayout = addLine(phone.first, phone.second)
        (phoneLayout?.findViewById<View>(R.id.txt_value) as TextView)
                .setTextColor(ContextCompat.getColor(requireContext(), com.jaldevan.testsdefrancaisv2.R.color.colorRedError))
        txtErrorPhone?.isVisible = true
        txtErrorPhone?.setOnClickListener {
            onEditInformationButtonClicked()
        }
    }

    private fun onEditInformationButtonClicked() {
        // Editing does not dismiss the dialog here; the listener decides what happens next.
        viewModel.onEditInformationButtonClicked()
        listener?.onUpdateBtnClicked()
    }

    private fun dismissDialog() {
        listener?.onDialogDismissed()
        // Allowing state loss lets the dismissal go through even after the host has saved its
        // state.
        dismissAllowingStateLoss()
    }

    private fun closeDialogAfterValidation() {
        listener?.onDialogValidated()
        dismissAllowingStateLoss()
    }
}
