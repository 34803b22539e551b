/*
 * Shows a form that the view model fetches, inside a host activity that implements the login flow
 * interface, and submits its values back through the same view model. Two LiveData streams drive
 * the screen. The form-loading state switches between the in-page progress bar, the error view and
 * the form view. The submit state drives the host's validate-button progress, an error dialog, or
 * finishing the activity with RESULT_OK. The form view reports validity and clicks through the
 * listener callbacks, which pass the current values to the view model.
 */
package com.jaldevan.balthazar.android.ui.form

import android.app.Activity.RESULT_OK
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.databinding.FragmentExternalAppFormBinding
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.forms.views.ProfilingFormListener
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView
import com.jaldevan.balthazar.android.ui.login.LoginFragment
import com.jaldevan.balthazar.android.ui.login.LoginFragmentActivityInterface
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory

class ExternalAppFormFragment : BaseMvvmFragment(), ErrorView.ErrorButtonListener, ProfilingFormListener, LoginFragment {

    /**
     * Built through LoginViewModelsFactory and scoped to this fragment, so load and submit state
     * survive configuration changes.
     */
    private val viewModel: ExternalAppFormViewModel by viewModels{ LoginViewModelsFactory() }
    private var _binding: FragmentExternalAppFormBinding? = null
    /**
     * Throws between onDestroyView and the next onCreateView, so code that may run in that window
     * must use _binding instead.
     */
    private val binding get() = _binding!!
    private var activityInterface: LoginFragmentActivityInterface? = null

    companion object{
        fun newInstance(): ExternalAppFormFragment {
            return ExternalAppFormFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentExternalAppFormBinding.inflate(inflater, container, false)

        // Each newly inflated view registers the fragment again, so callbacks keep reaching this
        // instance after the view is recreated.
        binding.formview.setFormListener(this)

        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment itself is the lifecycle owner, so LiveData delivers updates only while it
        // is started, by which point onCreateView has set the binding.
        subscribeObservers()
        // Loads on first creation, or when a new process gives an empty view model; on recreation
        // the view model keeps its state and the observers redeliver the last value, so the form
        // is not fetched twice.
        if (savedInstanceState == null || viewModel.getFormDataState().value == null) {
            viewModel.loadForm()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // If the host does not implement the interface, activityInterface stays null and every
        // title and validate-button call below is silently skipped.
        if ((activity is LoginFragmentActivityInterface)) {
            activityInterface = activity as LoginFragmentActivityInterface
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun subscribeObservers() {
        viewModel.getFormDataState().observe(this) {
            // Other DataState values or NetworkResult variants fall through both branches and
            // leave the screen unchanged.
            if (it is DataState.Completed) {
                if (it.result is NetworkResult.GenericError) {
                    hideContentProgressBar()
                    displayContentError(it.result.error)
                } else if (it.result is NetworkResult.Success) {
                    hideContentProgressBar()
                    displayForm(it.result.value)
                }
            } else if (it is DataState.Loading) {
                displayContentProgressBar()
            }
        }
        // Tracks the submission separately from loading, so a failed submit keeps the form visible
        // instead of replacing it with the error view.
        viewModel.getPostedFormDataState().observe(this) {
            if (it is DataState.Completed) {
                if (it.result is NetworkResult.GenericError) {
                    hideSubmitProgressBar(isSuccess = false)
                    displaySubmitError(it.result.error)
                } else if (it.result is NetworkResult.Success) {
                    hideSubmitProgressBar(isSuccess = true)
                    finishScreen()
                }
            } else if (it is DataState.Loading) {
                displaySubmitProgressBar()
            }
        }
    }


    private fun displayForm(formData: ExternalAppForm) {
        hideContentError()
        binding.formview.visibility = View.VISIBLE
        // A form with a null title clears the activity title instead of keeping the previous one.
        activityInterface?.setActivityTitle(formData.title ?: "")
        // Resets the scroll position so a form reloaded after a retry starts at the top.
        binding.scrollView.scrollTo(0, 0)
        binding.formview.setFormFieldList(formData.fields)
        activityInterface?.displayValidateButton()
    }

    private fun setValidateButtonEnabled(isEnabled: Boolean) {
        activityInterface?.setValidateButtonEnabled(isEnabled)
    }

    private fun displayContentProgressBar() {
        binding.progress.visibility = View.VISIBLE
    }

    private fun hideContentProgressBar() {
        binding.progress.visibility = View.GONE
    }

    private fun displayContentError(error: Error?) {
        binding.formview.visibility = View.GONE
        binding.errorView.setErrorText(ErrorUtils.getErrorMessage(requireContext(), error))
        // The retry button calls onErrorButtonClicked, which reloads the form, and the resulting
        // Loading state shows the progress bar again.
        binding.errorView.setErrorButtonListener(this)
        binding.errorView.visibility = View.VISIBLE
        activityInterface?.hideValidateButton()
    }

    override fun onErrorButtonClicked() {
        viewModel.loadForm()
    }

    private fun hideContentError() {
        binding.errorView.visibility = View.GONE
    }

    private fun displaySubmitProgressBar() {
        activityInterface?.showValidateProgress()
    }

    private fun hideSubmitProgressBar(isSuccess: Boolean) {
        activityInterface?.hideValidateProgress(isSuccess)
    }

    /**
     * Uses _binding with safe calls, so the field error is skipped if the view is gone, but the
     * dialog is still shown; requireContext throws if the fragment is detached.
     */
    private fun displaySubmitError(error: Error?) {
        // Assign backend error to form field
        _binding?.formview?.dispatchBackendError(error)
        // Display dialog
        SimpleDialogFragment.newInstance(ErrorUtils.getErrorMessage(requireContext(), error))
                .show(parentFragmentManager, "SimpleDialogFragment")
    }

    private fun finishScreen() {
        activity?.let {
            // Passing RESULT_OK with no data intent signals success to the caller;
            // supportFinishAfterTransition runs any exit transition before the activity closes.
            it.setResult(RESULT_OK, null)
            it.supportFinishAfterTransition()
        }

    }

    /* Form listener */

    override fun onFormValidityChanged(isFormValid: Boolean, formValues: Map<FormField, FormFieldValue<*>>) {
        // Only the validity flag is used here; formValues is ignored and the values are read again
        // at submit time.
        setValidateButtonEnabled(isFormValid)
    }

    override fun onSingleChoiceSelectClicked(formField: FormField?, value: FormFieldValue<*>?, singleSelectAfterDisplayCondition: Boolean) {
        // Passes a full snapshot of the current values rather than just the selected one.
        viewModel.onSingleChoiceChoiceSelected(formField, value, binding.formview.getValues())
    }

    override fun onValidateButtonClicked(){
        // Reads the values at click time, so the submission matches what is on screen when the
        // user presses validate.
        viewModel.onValidateButtonClicked(binding.formview.getValues())
    }

    override fun handleBackEvent(): Boolean {
        // Returning false means this screen never consumes the back event.
        return false
    }
}
