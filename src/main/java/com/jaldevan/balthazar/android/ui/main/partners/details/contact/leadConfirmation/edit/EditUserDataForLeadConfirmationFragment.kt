/*
 * Shows an editable form of the user's data, loaded by the ViewModel for a source string passed in
 * the arguments, and submits the entered values when the host's validate button is pressed. The
 * ViewModel's three LiveData streams drive the screen: form loading fills the form view or shows
 * an error with a retry, submission shows progress and then either finishes the activity or shows
 * an error dialog, and an email-change flag opens a confirmation dialog whose answer goes back to
 * the ViewModel. The title, the validate button and its progress belong to the host activity and
 * are reached through an optional interface. The view binding is usable only between onCreateView
 * and onDestroyView.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.contact.leadConfirmation.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.databinding.FragmentEditLeadUserInformationBinding
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.forms.views.ProfilingFormListener
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView
import com.jaldevan.balthazar.android.ui.login.LoginFragment
import com.jaldevan.balthazar.android.ui.login.LoginFragmentActivityInterface
import com.jaldevan.balthazar.android.ui.main.partners.MyFutureViewModelsFactory
import com.jaldevan.testsdefrancaisv2.R
import timber.log.Timber

class EditUserDataForLeadConfirmationFragment: BaseMvvmFragment(), ErrorView.ErrorButtonListener,
    ProfilingFormListener, LoginFragment {

    /**
     * Set only when the host activity implements the interface; otherwise it stays null and every
     * call made through it is silently skipped.
     */
    private var activityInterface: LoginFragmentActivityInterface? = null
    private var _binding: FragmentEditLeadUserInformationBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, when the backing field is null.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to this fragment, so it outlives configuration changes that recreate the fragment's
     * view.
     */
    private val viewModel: EditUserDataForLeadConfirmationViewModel by viewModels { MyFutureViewModelsFactory() }

    companion object {

        private const val EXTRA_SOURCE = "EXTRA_SOURCE"

        /**
         * A null source is stored as null and read back with orEmpty, so loadForm then receives an
         * empty string.
         */
        fun newInstance(source: String?) = EditUserDataForLeadConfirmationFragment().apply {
            arguments = Bundle().apply {
                putString(EXTRA_SOURCE, source)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentEditLeadUserInformationBinding.inflate(inflater, container, false)
        // The form view reports validity changes and single-choice clicks back to this fragment as
        // its listener.
        binding.formview.setFormListener(this)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subscribeObservers()
        // The form is loaded on first creation, or when the ViewModel holds no state yet. After
        // recreation a kept ViewModel replays its last state to the new observers, so the form is
        // not fetched again.
        if (savedInstanceState == null || viewModel.formDataState.value == null) {
            viewModel.loadForm(arguments?.getString(EXTRA_SOURCE).orEmpty())
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A null activity fails the type check, so activityInterface simply stays null.
        activity.let {
            if (it is LoginFragmentActivityInterface) {
                activityInterface = it
            }
        }
        // Must come after activityInterface is assigned above, or the title is never set.
        activityInterface?.setActivityTitle(getLabel(R.string.editUserProfileScreen_title_text))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not kept alive by the fragment.
        _binding = null
    }

    private fun subscribeObservers() {
        // Only Completed and Loading are handled; any other state, and any result that is neither
        // GenericError nor Success, leaves the screen unchanged.
        viewModel.formDataState.observe(this) { state ->
            if (state is DataState.Completed) {
                when (val result = state.result) {
                    is NetworkResult.GenericError -> {
                        hideContentProgressBar()
                        displayContentError(result.error)
                    }
                    is NetworkResult.Success -> {
                        hideContentProgressBar()
                        displayForm(result.value)
                    }
                }
            } else if (state == DataState.Loading) {
                displayContentProgressBar()
            }
        }

        // A failed submit keeps the screen open for correction, while a successful one closes the
        // whole activity.
        viewModel.postedFormDataState.observe(this) { state ->
            if (state is DataState.Completed) {
                when (val result = state.result) {
                    is NetworkResult.GenericError -> {
                        hideSubmitProgressBar(false)
                        displaySubmitError(result.error)
                    }
                    is NetworkResult.Success -> {
                        hideSubmitProgressBar(true)
                        finishScreen()
                    }
                }
            } else if (state == DataState.Loading) {
                displaySubmitProgressBar()
            }
        }

        // The value is a Boolean flag; true opens the confirmation dialog and false does nothing.
        viewModel.emailChangedDataState.observe(this) { mustDisplayEmailChangedWarning ->
            if (mustDisplayEmailChangedWarning) {
                showWarningEmailChanged()
            }
        }
    }

    /**
     * Returning false leaves the back event unconsumed here.
     */
    override fun handleBackEvent(): Boolean {
        return false
    }

    private fun displayForm(formData: EditLeadUserDataForm) {
        hideContentError()
        // Resets the scroll position so a reloaded form, for example after a retry, starts at its
        // first field.
        binding.scrollview.scrollTo(0, 0)
        // An empty title hides the title text view instead of showing a blank line.
        if (formData.title.isNotEmpty()) {
            binding.loginAppbarTitleTextview.text = formData.title
            binding.loginAppbarTitleTextview.visibility = View.VISIBLE
        } else {
            binding.loginAppbarTitleTextview.visibility = View.GONE
        }
        binding.formview.setFormFieldList(formData.fields)
        binding.formview.visibility = View.VISIBLE
        // The validate button appears only once a form is on screen; displayContentError hides it
        // again.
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
        binding.loginAppbarTitleTextview.visibility = View.GONE
        binding.formview.visibility = View.GONE
        binding.errorView.setErrorText(ErrorUtils.getErrorMessage(requireContext(), error))
        binding.errorView.setErrorButtonListener(this)
        binding.errorView.visibility = View.VISIBLE
        activityInterface?.hideValidateButton()
    }

    override fun onErrorButtonClicked() {
        // Retries with the same source argument that the first load used.
        viewModel.loadForm(arguments?.getString(EXTRA_SOURCE).orEmpty())
    }

    private fun hideContentError() {
        binding.errorView.visibility = View.GONE
    }

    private fun displaySubmitProgressBar() {
        activityInterface?.showValidateProgress()
    }

    private fun hideSubmitProgressBar(isSuccessFul: Boolean) {
        activityInterface?.hideValidateProgress(isSuccessFul)
    }

    private fun displaySubmitError(error: Error?) {
        // The safe calls skip the field-level error when there is no view, but the dialog is still
        // shown.
        _binding?.formview?.dispatchBackendError(error)
        SimpleDialogFragment.newInstance(ErrorUtils.getErrorMessage(requireContext(), error))
            .show(parentFragmentManager, SimpleDialogFragment::class.java.simpleName)
    }

    private fun finishScreen() {
        activity?.finish()
    }

    /**
     * Only validity is used here; the values themselves are read from the form view at click time.
     */
    override fun onFormValidityChanged(isFormValid: Boolean, formValues: Map<FormField, FormFieldValue<*>>) {
        setValidateButtonEnabled(isFormValid)
    }

    override fun onSingleChoiceSelectClicked(formField: FormField?, value: FormFieldValue<*>?, singleSelectAfterDisplayCondition: Boolean) {
        // The full set of current form values is passed so the ViewModel sees the choice together
        // with the rest of the form.
        viewModel.onSingleChoiceChoiceSelected(formField, value, binding.formview.values)
    }

    override fun onValidateButtonClicked() {
        // Submits whatever the form view holds at the moment of the click.
        viewModel.onValidateButtonClicked(binding.formview.values)
    }

    private fun showWarningEmailChanged() {
        val bigDialogFragment = BigDialogFragment.newInstance(
            getLabel(R.string.profileUserScreen_profiling_infos_edit_warning_popup_title),
            getLabel(R.string.form_confirm_email_message_text),
            getLabel(R.string.common_validate),
            getLabel(R.string.common_alert_cancelButton_text),
            R.layout.dialog_simple)
        // Both answers are forwarded to the ViewModel; the don't-ask-again checkbox state is
        // ignored.
        bigDialogFragment.setListener(object : BigDialogFragment.BigDialogFragmentListener {
            override fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                viewModel.onWarningEmailChangedConfirmed()
            }

            override fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                viewModel.onWarningEmailChangedCanceled()
            }

        })
        // If showing fails, for example because fragment state has already been saved, the error
        // is logged and the warning is not shown.
        try {
            bigDialogFragment.show(childFragmentManager, "dialog_warning")
        } catch (exception: Exception) {
            Timber.e("Could not display warning dialog")
        }
    }
}
