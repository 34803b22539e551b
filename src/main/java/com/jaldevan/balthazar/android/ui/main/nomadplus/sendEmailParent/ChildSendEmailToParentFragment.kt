/*
 * A form where a child types a parent's email address, has it checked, and sends it through the
 * view model. Each edit calls checkEmail with false, while Done or closing the keyboard calls it
 * with true. The view model answers with a pair that enables the validate button and may show a
 * format error. Validating posts the email with the solo flag and source location from the
 * arguments. The send state then drives the progress bar and either an error dialog or a success
 * dialog, whose dismissal notifies the listener found in onAttach.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.sendEmailParent

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels

import com.jaldevan.balthazar.android.databinding.FragmentChildSendEmailParentBinding
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.core.views.theme.EditTextKeyboardListener
import com.jaldevan.balthazar.android.ui.main.nomadplus.NomadPlusViewModelsFactory
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.testsdefrancaisv2.R

import timber.log.Timber

class ChildSendEmailToParentFragment : BaseMvvmFragment(), TextWatcher, TextView.OnEditorActionListener {

    /**
     * Implemented by the host. It is called only when the success dialog is dismissed, not as soon
     * as the send succeeds.
     */
    interface ChildSendEmailToParentFragmentListener {
        fun onEmailSentWithSuccess()
    }

    private var _binding: FragmentChildSendEmailParentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Any access outside that span throws.
     */
    private val binding get() = _binding!!
    /**
     * Read from the arguments in onViewCreated. It selects the layout variant and is forwarded on
     * every validate click.
     */
    private var forTemplateSolo = false

    /**
     * Built by the factory and scoped to this fragment, so it survives view recreation.
     */
    private val viewModel: ChildSendEmailToParentViewModel by viewModels {
        NomadPlusViewModelsFactory()
    }

    private var listener: ChildSendEmailToParentFragmentListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subscribeCommonObservers(viewModel)
        subscribeObservers()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentChildSendEmailParentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only the first match is used: activity, then parent, then grandparent. If none matches,
        // listener stays null and a successful send notifies no one.
        when {
            activity is ChildSendEmailToParentFragmentListener -> {
                listener = activity as ChildSendEmailToParentFragmentListener
            }
            parentFragment is ChildSendEmailToParentFragmentListener -> {
                listener = parentFragment as ChildSendEmailToParentFragmentListener
            }
            parentFragment?.parentFragment is ChildSendEmailToParentFragmentListener -> {
                listener = parentFragment?.parentFragment as ChildSendEmailToParentFragmentListener?
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments read as false.
        forTemplateSolo = arguments?.getBoolean(EXTRA_TEMPLATE_SOLO, false) == true
        // Uses the same literal key that newInstance writes. It may be null and is forwarded
        // unchanged.
        val sourceLocation = arguments?.getString("EXTRA_SOURCE_LOCATION")

        if (forTemplateSolo) {
            binding.scrollview.isFillViewport = true
        } else {
            val viewStub = view.findViewById<View>(com.jaldevan.balthazar.android.R.id.stub_family)
            // The type check skips inflation when no view has this id or when the found view is
            // not a ViewStub.
            if (viewStub is ViewStub) {
                viewStub.inflate()
            }
        }

        colorFieldBorder(R.color.colorRedError)

        with(binding.editEmail) {
            addTextChangedListener(this@ChildSendEmailToParentFragment)
            setOnEditorActionListener(this@ChildSendEmailToParentFragment)
            // Ten lines with horizontal scrolling off lets a long address wrap instead of
            // scrolling sideways.
            maxLines = 10
            setHorizontallyScrolling(false)
        }

        // Closing the keyboard runs the same strict check as pressing Done.
        binding.editEmail.setEditTextKeyboardListener(object : EditTextKeyboardListener {
            override fun onKeyboardClosed() {
                onEditTextEmailFocusLost()
            }
        })

        // Starts disabled, so the button can only be used after the view model reports a valid
        // email.
        binding.btnValidate.isEnabled = false
        binding.btnValidate.setOnClickListener {
            // Null text is passed through as null. The view model receives the raw field contents.
            viewModel.onValidateButtonClicked(binding.editEmail.text?.toString(), forTemplateSolo, sourceLocation)
        }
    }

    private fun subscribeObservers() {
        // Email state
        viewModel.emailValidState.observe(this) { emailState ->
            toggleValidateButtonState(emailState.first)
            // The pair's first value sets the button state and its second asks for the format
            // error. The error stays visible until the next edit hides it in beforeTextChanged.
            if (emailState.second) {
                displayEmailFormatError()
            }
        }

        // Email send state
        viewModel.postParentEmailState.observe(this) { postParentEmailState ->
            when (postParentEmailState) {
                // Loading disables the button to block repeat sends. Failure re-enables it, but
                // success leaves it disabled.
                RemoteDataState.Loading -> showProgress()
                is RemoteDataState.Failure -> displayInviteError(postParentEmailState.error)
                is RemoteDataState.Success -> displayConfirmationSuccess()
            }
        }
    }

    private fun toggleValidateButtonState(enable: Boolean) {
        binding.btnValidate.isEnabled = enable
    }

    private fun displayEmailFormatError() {
        with(binding.formFieldTextError) {
            setText(R.string.form_error_email_message_text)
            visibility = View.VISIBLE
            colorFieldBorder(R.color.colorRedError)
        }
    }

    private fun showProgress() {
        binding.progressBar.visibility = View.VISIBLE
        binding.btnValidate.isEnabled = false
    }

    private fun displayInviteError(error: Error?) {
        binding.progressBar.visibility = View.GONE
        binding.btnValidate.isEnabled = true
        // Showing a dialog through a fragment manager can throw, for example after the state has
        // been saved. Such a failure is only logged.
        try {
            BigDialogFragment.newInstanceSimple(
                title = getLabel(R.string.common_errorView_title_text),
                message = ErrorUtils.getErrorMessage(context, error),
                confirmButtonText = getLabel(R.string.common_alert_OkButton_text)
            ).run {
                show(childFragmentManager, "error-dialog")
            }
        } catch (e: Exception) {
            Timber.e("Error displaying error dialog")
        }
    }

    private fun displayConfirmationSuccess() {
        binding.progressBar.visibility = View.GONE
        val dialog = BigDialogFragment.newInstanceSimple(
            title = null,
            message = getLabel(R.string.family_childParentInvitation_validation),
            confirmButtonText = getLabel(R.string.common_alert_OkButton_text)
        )
        // The listener fires on dismissal, so the host reacts only after the user closes the
        // confirmation.
        dialog.setDismissListener {
            listener?.onEmailSentWithSuccess()
        }
        try {
            dialog.show(childFragmentManager, "confirm-dialog")
        } catch (e: Exception) {
            Timber.e("Error displaying confirmation dialog")
        }
    }

    // EditText Callbacks
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Runs before every change, so a shown format error disappears as soon as the user types
        // again.
        binding.formFieldTextError.visibility = View.GONE
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(editable: Editable?) {
        // Each keystroke runs the lenient check (false), so the button tracks validity without
        // flagging a format error mid-typing.
        viewModel.checkEmail(editable?.toString(), false)
        if (editable != null && editable.toString().isNotEmpty()) {
            colorFieldBorder(R.color.pale_grey)
        } else {
            colorFieldBorder(R.color.colorRedError)
        }
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            onEditTextEmailFocusLost()
        }
        // Returning false leaves the action unconsumed, so the default editor handling, such as
        // closing the keyboard, still runs.
        return false
    }

    private fun onEditTextEmailFocusLost() {
        // Empty text is skipped, so an empty field never triggers the strict check or its format
        // error.
        binding.editEmail.text?.toString()?.let {
            if (it.isNotEmpty()) {
                viewModel.checkEmail(it, true)
            }
        }
    }

    private fun colorFieldBorder(color: Int) {
    }

    companion object {
        private const val EXTRA_TEMPLATE_SOLO = "EXTRA_TEMPLATE_SOLO"

        /**
         * Both values are stored in the arguments bundle, so they are restored when the system
         * recreates the fragment.
         */
        fun newInstance(forTemplateSolo: Boolean,
                       sourceLocation: String?): ChildSendEmailToParentFragment {
            return ChildSendEmailToParentFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(EXTRA_TEMPLATE_SOLO, forTemplateSolo)
                    putString("EXTRA_SOURCE_LOCATION", sourceLocation)
                }
            }
        }
    }
}
