/*
 * Shows a non-cancelable text-entry dialog whose title, subtitle, button label, preset text and
 * validation mode all come from the arguments bundle written by the companion factories.
 * onCreateDialog reads those arguments once and attaches a TextWatcher that calls
 * setValidateButtonEnabled as the text changes. Only after that does it apply any preset text, so
 * the watcher sets the starting button state. The validate button gets its click handler only
 * inside setValidateButtonEnabled(true), and that handler reports the typed text to the listener.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager

class EditValueDialogFragment : DialogFragment() {

    private var editText: EditText? = null
    private var btnValidate: TextView? = null
    private var listener: EditValueDialogFragmentListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext(), androidx.appcompat.R.style.Theme_AppCompat_DayNight_Dialog_MinWidth)
        val view = requireActivity().layoutInflater.inflate(R.layout.dialog_edit_value, null) as ViewGroup

        editText = view.findViewById(R.id.form_field_text_edittext)

        btnValidate = view.findViewById(R.id.btn_validate)

        // initialize view
        arguments?.let {

            // Title
            view.findViewById<TextView>(R.id.txt_title).let {
                // getString with a default gives the empty default when the key is missing, so a
                // missing title and an empty one both hide the view.
                val title = arguments?.getString(EXTRA_TITLE, "") ?: ""
                if (title.isNotEmpty()) {
                    it.text = title
                    it.visibility = View.VISIBLE
                } else {
                    it.visibility = View.GONE
                }
            }

            // Subtitle
            view.findViewById<TextView>(R.id.txt_subtitle)?.let {
                // Unlike the title, a non-empty subtitle keeps the visibility set in the layout;
                // only a null or empty one hides the view.
                val subtitle = arguments?.getString(EXTRA_SUBTITLE, "")
                subtitle?.let { value ->
                    if (value.isNotEmpty()) {
                        it.text = value
                    } else {
                        it.visibility = View.GONE
                    }
                } ?: run {
                    it.visibility = View.GONE
                }
            }
        }

        // Cancel notifies the listener before dismissing; because the dialog is not cancelable,
        // this and validation are the only places the class closes itself.
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener {
            listener?.let {
                it.onCanceled()
            }

            dismissAllowingStateLoss()
        }

        val expectedValue = arguments?.getString(EXTRA_EXPECTED_VALUE_FOR_VALIDATION)
        // The button starts in the disabled color and has no click handler until
        // setValidateButtonEnabled(true) attaches one.
        btnValidate?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorDisabled))
        // A null label, as from the two-argument newInstance, falls back to the shared
        // common_validate label.
        btnValidate?.text = arguments?.getString(EXTRA_VALIDATE_BUTTON_LABEL) ?: getLabel(R.string.common_validate)
        // A non-empty expected value requires the typed text to match it; an empty or missing one
        // only requires some text.
        expectedValue?.let {
            if (it.isNotEmpty()) {
                // AllCaps uppercases input as it is typed, and the comparison below ignores case,
                // so an expected value of Delete is accepted once the field reads DELETE.
                editText?.filters = arrayOf(InputFilter.AllCaps())
                editText?.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        if (expectedValue.equals(s?.toString(), true)) {
                            setValidateButtonEnabled(true)
                        } else {
                            setValidateButtonEnabled(false)
                        }
                    }

                    override fun afterTextChanged(s: Editable?) {}
                })
            } else {
                editText?.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {}

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // Any text enables the button; clearing the field back to length 0
                        // disables it again.
                        setValidateButtonEnabled((s?.length ?: 0) > 0)
                    }
                })
            }
        } ?: run {
            editText?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    setValidateButtonEnabled((s?.length ?: 0) > 0)
                }
            })
        }

        // The watcher is already attached, so setText fires onTextChanged and the button state
        // matches the preset; the cursor is then moved to the end.
        arguments?.getString(EXTRA_DEFAULT_VALUE)?.let {
            editText?.let { editText ->
                editText.setText(it)
                editText.setSelection(editText.length())
            }
            // An absent editable flag reads as true, so the field is locked only for a non-empty
            // preset explicitly marked not editable. The button is then enabled directly because
            // no typing can enable it, even in expected-value mode.
            if (it.isNotEmpty() && !(arguments?.getBoolean(EXTRA_DEFAULT_VALUE_EDITABLE, true) ?: false)) {
                editText?.isEnabled = false
                setValidateButtonEnabled(true)
            }
        }

        // Dialog
        builder.setCancelable(false)
        builder.setView(view)
        val dialog = builder.create()
        // The builder flag is repeated on the created dialog and outside touches are blocked too,
        // so back presses and taps outside leave it open.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        return dialog
    }

    /**
     * Each enable call attaches the click handler again, replacing the previous one; disabling
     * leaves the handler in place and relies on isEnabled to block clicks.
     */
    fun setValidateButtonEnabled(enabled: Boolean) {
        if (enabled) {
            btnValidate?.isEnabled = true
            btnValidate?.setTextColor(AppThemeManager.getMainColor())
            btnValidate?.setOnClickListener {
                listener?.let { listener ->
                    listener.onValueValidated(editText?.text.toString())
                }

                // A missing flag counts as true, so only an explicit false keeps the dialog open
                // after the value is reported.
                if (arguments?.getBoolean(EXTRA_DISMISS_AFTER_VALIDATION, true) == true) {
                    dismissAllowingStateLoss()
                }
            }
        } else {
            btnValidate?.isEnabled = false
            btnValidate?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorDisabled))
        }
    }

    /**
     * The listener is held only in this field, not in the arguments, so a fragment recreated by
     * the system has none until this is called again.
     */
    fun setListener(listener: EditValueDialogFragmentListener?) {
        this.listener = listener
    }

    companion object {

        const val EXTRA_TITLE = "EXTRA_TITLE"
        const val EXTRA_SUBTITLE = "EXTRA_SUBTITLE"
        const val EXTRA_DEFAULT_VALUE = "EXTRA_DEFAULT_VALUE"
        const val EXTRA_DEFAULT_VALUE_EDITABLE = "EXTRA_DEFAULT_VALUE_EDITABLE"
        const val EXTRA_EXPECTED_VALUE_FOR_VALIDATION = "EXTRA_EXPECTED_VALUE_FOR_VALIDATION"
        const val EXTRA_DISPLAY_SUPPORT_BUTTON = "EXTRA_DISPLAY_SUPPORT_BUTTON"
        const val EXTRA_VALIDATE_BUTTON_LABEL = "EXTRA_VALIDATE_BUTTON_LABEL"
        const val EXTRA_DISMISS_AFTER_VALIDATION = "EXTRA_DISMISS_AFTER_VALIDATION"

        /**
         * The preset and its editable flag are stored only when the preset is non-empty, so an
         * empty preset behaves exactly like none.
         */
        fun newInstance(
            title: String?,
            subtitle: String?,
            defaultValue: String?,
            isDefaultValueEditable: Boolean = true,
            withSupportButton: Boolean = false,
            validateButtonLabel: String? = null,
            dismissDialogAfterValidation: Boolean = true
        ): EditValueDialogFragment {
            val args = Bundle().apply {
                putString(EXTRA_TITLE, title)
                putString(EXTRA_SUBTITLE, subtitle)
                putString(EXTRA_VALIDATE_BUTTON_LABEL, validateButtonLabel)
                putBoolean(EXTRA_DISMISS_AFTER_VALIDATION, dismissDialogAfterValidation)

                if (!(defaultValue.isNullOrEmpty())) {
                    putString(EXTRA_DEFAULT_VALUE, defaultValue)
                    putBoolean(EXTRA_DEFAULT_VALUE_EDITABLE, isDefaultValueEditable)
                }

                putBoolean(EXTRA_DISPLAY_SUPPORT_BUTTON, withSupportButton)
            }

            return EditValueDialogFragment().apply {
                arguments = args
            }
        }

        fun newInstance(
            title: String?,
            subtitle: String?
        ): EditValueDialogFragment {
            val args = Bundle().apply {
                putString(EXTRA_TITLE, title)
                putString(EXTRA_SUBTITLE, subtitle)
            }

            return EditValueDialogFragment().apply {
                arguments = args
            }
        }

        /**
         * Validation unlocks only when the typed text matches expectedValue ignoring case; an
         * empty expectedValue falls back to the any-text rule.
         */
        fun newInstanceForConfirmation(
            title: String?,
            subtitle: String?,
            validateButtonTitle: String? = null,
            expectedValue: String
        ): EditValueDialogFragment {
            val args = Bundle().apply {
                putString(EXTRA_TITLE, title)
                putString(EXTRA_SUBTITLE, subtitle)
                putString(EXTRA_VALIDATE_BUTTON_LABEL, validateButtonTitle)
                putString(EXTRA_EXPECTED_VALUE_FOR_VALIDATION, expectedValue)
            }

            return EditValueDialogFragment().apply {
                arguments = args
            }
        }
    }
}
