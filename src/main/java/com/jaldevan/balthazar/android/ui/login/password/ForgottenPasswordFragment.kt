/*
 * Forgotten-password form that drives the host activity's validate button through
 * LoginFragmentActivityInterface and sends the request through ForgottenPasswordViewModel. Each
 * edit hides the error and enables the button only for a non-blank email. A click sends the
 * field's text. sendDataState then shows progress. On completion it either swaps in the success
 * message and locks the form, or shows the error under the field. The host is captured in onAttach
 * and dropped in onDetach, so every call to it is null-safe.
 */
package com.jaldevan.balthazar.android.ui.login.password

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.databinding.FragmentForgottenPasswordBinding
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.login.LoginFragment
import com.jaldevan.balthazar.android.ui.login.LoginFragmentActivityInterface
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory
import com.jaldevan.testsdefrancaisv2.R

/**
 * Asks for the account email and sends the forgotten-password request with the host activity's
 * validate button. Once sent, the success message replaces the form.
 */
class ForgottenPasswordFragment : BaseMvvmFragment(), LoginFragment {

    /**
     * The factory receives the fragment's context. The view model outlives configuration changes,
     * so a request still running reports to the new view.
     */
    private val viewModel: ForgottenPasswordViewModel by viewModels { LoginViewModelsFactory(context) }

    private var _binding: FragmentForgottenPasswordBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws.
     */
    private val binding get() = _binding!!

    private var activityInterface: LoginFragmentActivityInterface? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface leaves this null, and every button call
        // becomes a no-op.
        activityInterface = context as? LoginFragmentActivityInterface
    }

    override fun onDetach() {
        super.onDetach()
        activityInterface = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentForgottenPasswordBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activityInterface?.setActivityTitle(null)
        // The host's button may still be hidden, for example by onSent after a success, so it is
        // shown again here.
        activityInterface?.displayValidateButton()

        binding.txtMessage.text = getLabel(R.string.signInForgotPasswordScreen_description_label_text)
        binding.formFieldTextLabel.text = getString(R.string.form_email)
        binding.formFieldTextError.visibility = View.GONE
        binding.txtEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                binding.formFieldTextError.visibility = View.GONE
                // Evaluated on every edit: typing into a blank field enables the button, and
                // clearing it disables it again.
                activityInterface?.setValidateButtonEnabled(viewModel.isEmailValid(s?.toString()))
            }
        })
        // Prefilled with the email typed on the sign-in screen, if any.
        if (savedInstanceState == null) {
            // Only on first creation; after a recreation the field restores its own text, and
            // setting it here would overwrite what the user typed. The watcher above is already
            // attached, so this also updates the button.
            binding.txtEdit.setText(arguments?.getString(KEY_EMAIL).orEmpty())
        }
        // Sets the button state from the field's current text without waiting for an edit.
        activityInterface?.setValidateButtonEnabled(viewModel.isEmailValid(binding.txtEdit.text?.toString()))

        // LiveData replays its last state to a new observer, so after a recreation a finished
        // request runs onSent again and the success view is rebuilt.
        viewModel.sendDataState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is DataState.Loading -> activityInterface?.showValidateProgress()
                is DataState.Completed -> onSent(state.result)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun onSent(result: NetworkResult<Unit>) {
        // The host is told whether the request succeeded so it can finish its progress display
        // accordingly.
        val success = result is NetworkResult.Success
        activityInterface?.hideValidateProgress(success)
        when (result) {
            is NetworkResult.Success -> {
                binding.txtMessage.text = getLabel(R.string.signInForgotPasswordScreen_popupSuccess_text)
                binding.txtEdit.isEnabled = false
                activityInterface?.hideValidateButton()
            }
            is NetworkResult.GenericError -> {
                // On error the button returns to its normal state so the user can correct the
                // email and send again. The message comes from ErrorUtils.
                activityInterface?.resetValidateButtonState()
                binding.formFieldTextError.text = ErrorUtils.getErrorMessage(context, result.error)
                binding.formFieldTextError.visibility = View.VISIBLE
            }
        }
    }

    // region LoginFragment

    override fun onValidateButtonClicked() {
        // Passes the raw text; the view model trims it and ignores blank values.
        viewModel.sendForgottenPassword(binding.txtEdit.text?.toString())
    }

    /**
     * Never consumes back, leaving it to the host.
     */
    override fun handleBackEvent(): Boolean = false

    // endregion

    companion object {
        private const val KEY_EMAIL = "email"

        /**
         * A null email is stored as null and shows up as an empty field through orEmpty.
         */
        fun newInstance(email: String?): ForgottenPasswordFragment {
            return ForgottenPasswordFragment().apply {
                arguments = Bundle().apply { putString(KEY_EMAIL, email) }
            }
        }
    }
}
