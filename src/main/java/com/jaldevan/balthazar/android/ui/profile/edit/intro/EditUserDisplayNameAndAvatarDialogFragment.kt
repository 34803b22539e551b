/*
 * Shows the edit-user form layout as a dialog backed by EditUserViewModel. onCreate observes both
 * loading the form and posting it, onCreateView wires the form listener, and the validate button
 * posts the current values. While loading, the form is hidden behind a progress bar. A loading
 * error shows the error view, whose retry button calls back into the view model, and a posting
 * error is handed to the form view. The binding exists only between onCreateView and
 * onDestroyView; the observers use the fragment as owner, so they deliver only once it is started
 * and its view exists.
 */
package com.jaldevan.balthazar.android.ui.profile.edit.intro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.databinding.FragmentEditUserBinding
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.ui.core.dialogs.BaseMvvmDialogFragment
import com.jaldevan.balthazar.android.ui.core.events.DisplayNameAndAvatarDialogClosedEvent
import com.jaldevan.balthazar.android.ui.core.forms.views.ProfilingFormListener
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory
import com.jaldevan.balthazar.android.ui.profile.edit.EditUserViewModel
import org.greenrobot.eventbus.EventBus

/**
 * Asks the user for a display name and an avatar: the edit-user form restricted to those two
 * fields (EditUserViewModel.loadDisplayNameAndAvatarForm). Once the values are saved the listener
 * is told and the dialog closes. Whenever the dialog goes away, saved or not, a
 * DisplayNameAndAvatarDialogClosedEvent is posted on the EventBus.
 */
class EditUserDisplayNameAndAvatarDialogFragment : BaseMvvmDialogFragment(), ErrorView.ErrorButtonListener {

    interface EditUserDisplayNameAndAvatarListener {
        fun onDisplayNameAndAvatarUpdated()
    }

    companion object {
        fun newInstance(): EditUserDisplayNameAndAvatarDialogFragment = EditUserDisplayNameAndAvatarDialogFragment()
    }

    private var _binding: FragmentEditUserBinding? = null
    /**
     * Throws if read outside the view's lifetime, that is before onCreateView or after
     * onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * Kept in a field only, like the other dialogs' listeners: it must be set again after the
     * fragment is recreated.
     */
    private var listener: EditUserDisplayNameAndAvatarListener? = null

    /**
     * The view model is scoped to this fragment, so it and its loaded form survive a configuration
     * change.
     */
    private val viewModel: EditUserViewModel by viewModels {
        LoginViewModelsFactory(requireContext())
    }

    fun setListener(listener: EditUserDisplayNameAndAvatarListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate with the fragment as owner, so each observer is added once per
        // fragment instance, not once per view.
        subscribeCommonObservers(viewModel)
        viewModel.formDataState.observe(this) { dataState ->
            if (dataState is DataState.Loading) {
                // Loading disables validation and hides the form at once, with no animation, so no
                // stale values can be posted.
                setValidateButtonEnabled(false)
                hideContentError()
                binding.formview.alpha = 0.0f
                binding.signupProgressbar.alpha = 1.0f
            } else if (dataState is DataState.Completed) {
                // Form and progress bar cross-fade back whatever the result. States other than
                // GenericError and Success leave the form without fields.
                binding.formview.animate().alpha(1.0f)
                binding.signupProgressbar.animate().alpha(0.0f)
                when (val result = dataState.result) {
                    is NetworkResult.GenericError -> displayContentError(result.error)
                    is NetworkResult.Success -> binding.formview.setFormFieldList(result.value)
                    else -> {}
                }
            }
        }
        viewModel.postedFormDataState.observe(this) { dataState ->
            if (dataState is DataState.Loading) {
                // An error from an earlier attempt is cleared before the button starts its
                // progress.
                hideContentError()
                binding.btnValidate.startProgress()
            } else if (dataState is DataState.Completed) {
                when (val result = dataState.result) {
                    is NetworkResult.GenericError -> {
                        // The button ends unchecked and the backend error goes to the form view to
                        // display.
                        binding.btnValidate.stopProgressAsChecked(false)
                        binding.formview.dispatchBackendError(result.error)
                    }
                    is NetworkResult.Success -> {
                        binding.btnValidate.stopProgressAsChecked(true)
                        listener?.onDisplayNameAndAvatarUpdated()
                        // Allowing state loss lets the dialog close even when the result arrives
                        // after the state was saved.
                        dismissAllowingStateLoss()
                    }
                    else -> {}
                }
            }
        }
        // Loaded on first creation, or when a new process gives an empty view model; after
        // recreation the view model keeps its state.
        if (savedInstanceState == null || viewModel.formDataState.value == null) {
            viewModel.loadDisplayNameAndAvatarForm()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentEditUserBinding.inflate(inflater, container, false)
        binding.formview.setFormListener(object : ProfilingFormListener {
            override fun onFormValidityChanged(
                isFormValid: Boolean,
                formValues: Map<FormField, FormFieldValue<*>>
            ) {
                setValidateButtonEnabled(isFormValid)
            }

            // Picking a single choice posts the whole form at once, without waiting for the
            // validate button.
            override fun onSingleChoiceSelectClicked(
                formField: FormField?,
                value: FormFieldValue<*>?,
                singleSelectAfterDisplayCondition: Boolean
            ) {
                viewModel.onValidateButtonClicked(binding.formview.getValues())
            }
        })
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The button is released before the binding is cleared, because reading binding afterwards
        // would throw.
        binding.btnValidate.release()
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sent once the dialog is gone for good (not on a configuration change).
        if (activity?.isChangingConfigurations != true) {
            EventBus.getDefault().post(DisplayNameAndAvatarDialogClosedEvent())
        }
    }

    override fun onErrorButtonClicked() {
        viewModel.onContentErrorRetryButtonClicked()
    }

    private fun setValidateButtonEnabled(enabled: Boolean) {
        binding.btnValidate.isEnabled = enabled
        // The click listener is set again on every call, enabled or not. It reads the form values
        // at click time, not when it was set.
        binding.btnValidate.setOnClickListener {
            viewModel.onValidateButtonClicked(binding.formview.getValues())
        }
    }

    private fun displayContentError(error: Error?) {
        binding.signupErrorview.animate().alpha(1.0f)
        // A null message from ErrorUtils shows as an empty text.
        binding.signupErrorview.setErrorText(ErrorUtils.getErrorMessage(requireContext(), error) ?: "")
        // Registering this fragment routes the retry button to onErrorButtonClicked.
        // hideContentError removes it again, so a hidden error view cannot start a retry.
        binding.signupErrorview.errorButtonListener = this
    }

    private fun hideContentError() {
        binding.signupErrorview.alpha = 0.0f
        binding.signupErrorview.errorButtonListener = null
    }
}
