/*
 * Drives a multi-step form that creates a family placeholder: it renders whatever form state the
 * view model publishes and sends user input back to it. Each state observed from formDataState
 * toggles the progress spinner, click overlay, error view and validate button, shows a step's
 * fields, or launches a free library picker whose result goes back to the view model. Validation
 * and single-choice taps pass the form view's current values to the view model. A finished form
 * closes the hosting activity and may open a paywall, while back presses step back in the view
 * model before closing.
 */
package com.jaldevan.balthazar.android.ui.main.family.placeholder

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.databinding.FragmentFormByStepBinding
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.service.LibrarySelectionMode
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.core.forms.views.ProfilingFormListener
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory
import com.jaldevan.balthazar.android.ui.login.profiling.FormByStepDataState
import com.jaldevan.balthazar.user.model.FormNextStepInfo

/**
 * Acts as its own error-button listener and form listener, so retries, validity changes and
 * single-choice taps all arrive here.
 */
class FamilyCreatePlaceholderByStepFragment : BaseMvvmFragment(),
    ErrorView.ErrorButtonListener, ProfilingFormListener {
    private var _binding: FragmentFormByStepBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    /**
     * The factory needs requireContext, so the view model must first be requested while the
     * fragment is attached.
     */
    private val viewModel: FamilyCreatePlaceholderByStepViewModel by viewModels {
        LoginViewModelsFactory(requireContext())
    }

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment is created. A pick counts only with RESULT_OK plus an "EXTRA_ID" extra;
     * any other result is handled as a cancel.
     */
    private val freeLibraryActivityResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
            if (Activity.RESULT_OK == activityResult.resultCode && activityResult.data?.hasExtra("EXTRA_ID") == true) {
                binding.txtTitle.visibility = View.GONE
                binding.formView.visibility = View.GONE
                viewModel.onFreeLibraryBookSelected(activityResult.data?.getStringExtra("EXTRA_ID"))
            } else {
                // No book picked => we go back
                if (!viewModel.goBack()) {
                    // False means no placeholder was added, so finishScreen skips the paywall.
                    finishScreen(false)
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observing with the fragment as owner still finds a binding, because LiveData delivers
        // only while the owner is started, which comes after onCreateView.
        subscribeCommonObservers(viewModel)
        subscribeObservers()
        // Only when the view model holds no form state yet. After a configuration change the view
        // model keeps its state, and the observed form state is delivered again.
        if (savedInstanceState == null || viewModel.formDataState.value == null) {
            viewModel.loadData()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root itself.
        _binding = FragmentFormByStepBinding.inflate(inflater, container, false)
        binding.formView.setFormListener(this)
        binding.btnValidate.setOnClickListener { onValidateButtonClicked() }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The button is released before the binding reference is dropped, while it can still be
        // reached.
        _binding?.btnValidate?.release()
        _binding = null
    }

    private fun subscribeObservers() {
        viewModel.formDataState.observe(this) { formDataState ->
            when (formDataState) {
                is FormByStepDataState.LoadingFirstStep -> {
                    // Disabled until the first step is shown and onFormValidityChanged reports
                    // validity.
                    setValidateButtonEnabled(false)
                    hideContentError()
                    displayContentProgressBar()
                }
                is FormByStepDataState.FormStep -> {
                    // Clears any progress left on the button from a previous validation;
                    // enablement then follows onFormValidityChanged.
                    resetValidateButtonState()
                    hideContentProgressBar()
                    hideContentError()
                    displayStep(formDataState.stepInfo)
                }
                is FormByStepDataState.ValidatingStep -> {
                    // Step validation blocks the whole content with the overlay, whereas
                    // whole-form validation below shows progress only inside the button.
                    displayContentProgressBar()
                    setValidateButtonEnabled(false)
                }
                is FormByStepDataState.ValidatingForm -> {
                    displaySubmitProgressBar()
                }
                is FormByStepDataState.FormFinished -> {
                    hideContentProgressBar()
                    // True animates the button as checked before the activity is finished.
                    hideSubmitProgressBar(true)
                    hideContentError()
                    finishScreen(true)
                }
                is FormByStepDataState.PickFreeLibraryStep -> {
                    resetValidateButtonState()
                    hideContentProgressBar()
                    hideContentError()
                    displayFreeLibrary(formDataState.freeLibraryRootBox, formDataState.freeLibraryTitle)
                }
                is FormByStepDataState.RecapStep -> Unit
                is FormByStepDataState.Error -> {
                    hideContentProgressBar()
                    hideSubmitProgressBar(false)
                    displayContentError(formDataState.error)
                }
            }
        }
    }

    private fun displayStep(profilingNextStepInfo: FormNextStepInfo) {
        val stepIndex = profilingNextStepInfo.stepIndex
        val numberOfSteps = profilingNextStepInfo.numberOfSteps
        val stepTitle = profilingNextStepInfo.stepTitle ?: ""
        val stepFieldList = profilingNextStepInfo.fields
        val stepName = profilingNextStepInfo.stepName

        hideContentError()
        // Each new step starts scrolled to its first field.
        binding.scrollView.scrollTo(0, 0)
        // For step 2 of 4, max becomes 4 and progress animates to 2. With a single step the bar is
        // INVISIBLE, so it keeps its layout space, unlike GONE.
        if (numberOfSteps > 1) {
            binding.progressbarLinearTop.visibility = View.VISIBLE
            binding.progressbarLinearTop.max = numberOfSteps
            binding.progressbarLinearTop.setProgressAnimated(stepIndex)
        } else {
            binding.progressbarLinearTop.visibility = View.INVISIBLE
        }

        // A null title was turned into "" above, so missing and empty titles both hide the title
        // view.
        if (stepTitle.isNotEmpty()) {
            binding.txtTitle.text = stepTitle
            binding.txtTitle.visibility = View.VISIBLE
        } else {
            binding.txtTitle.visibility = View.GONE
        }
        binding.formView.setFormFieldList(stepFieldList)
        binding.formView.visibility = View.VISIBLE
        // Must run after setFormFieldList. When the only field is a single-select, the button is
        // hidden and the choice reaches the view model through onSingleChoiceSelectClicked.
        if (binding.formView.isSingleSelectUniqueFieldDisplayed) {
            binding.btnValidate.visibility = View.GONE
        } else {
            binding.btnValidate.visibility = View.VISIBLE
        }
    }

    private fun setValidateButtonEnabled(enabled: Boolean) {
        binding.btnValidate.isEnabled = enabled
    }

    private fun displayContentProgressBar() {
        binding.progress.visibility = View.VISIBLE
        // The overlay is shown together with the spinner so taps cannot reach the form while a
        // request runs.
        binding.clickOverlay.visibility = View.VISIBLE
    }

    private fun hideContentProgressBar() {
        binding.progress.visibility = View.GONE
        binding.clickOverlay.visibility = View.GONE
    }

    private fun displayContentError(error: Error?) {
        binding.txtTitle.visibility = View.GONE
        binding.formView.visibility = View.GONE
        // The form view still receives the error even though it was just hidden.
        _binding?.formView?.dispatchBackendError(error)

        binding.errorView.setErrorText(ErrorUtils.getErrorMessage(requireContext(), error))
        binding.errorView.setErrorButtonListener(this)
        // Re-enables the retry button that onErrorButtonClicked disabled, so each failure allows
        // one more retry.
        binding.errorView.isErrorButtonEnabled = true
        binding.errorView.visibility = View.VISIBLE
        // With the form and validate button hidden, retry is the only action left on screen.
        binding.btnValidate.visibility = View.GONE

        // 401: the session token has expired
        if (error != null && 401 == error.responseCode && activity is BaseActivity) {
            (activity as? BaseActivity)?.displayTokenExpiredDialog()
        }
    }

    override fun onErrorButtonClicked() {
        // Disabled so repeated taps cannot start several retries; the error view stays visible
        // until the next state hides it.
        binding.errorView.isErrorButtonEnabled = false
        displayContentProgressBar()
        viewModel.retryLastProfilingNextStep()
    }

    private fun hideContentError() {
        binding.errorView.visibility = View.GONE
    }

    private fun displaySubmitProgressBar() {
        binding.btnValidate.startProgress()
    }

    private fun hideSubmitProgressBar(successful: Boolean) {
        // FormFinished passes true and Error passes false.
        binding.btnValidate.stopProgressAsChecked(successful)
    }

    private fun resetValidateButtonState() {
        binding.btnValidate.resetState()
    }

    override fun onFormValidityChanged(
        isFormValid: Boolean,
        formValues: Map<FormField, FormFieldValue<*>>
    ) {
        // Only the validity flag is used; the values are read again from the form view on
        // validation.
        setValidateButtonEnabled(isFormValid)
    }

    override fun onSingleChoiceSelectClicked(
        formField: FormField?,
        value: FormFieldValue<*>?,
        singleSelectAfterDisplayCondition: Boolean
    ) {
        // Sends all current form values along with the chosen field and value.
        viewModel.onSingleChoiceChoiceSelected(formField, value, binding.formView.values)
    }

    private fun onValidateButtonClicked() {
        viewModel.onValidateStepButtonClicked(binding.formView.values)
    }

    private fun finishScreen(placeholderAdded: Boolean) {
        // finish is not immediate, so the tracking and navigation below still run from this
        // fragment.
        activity?.finish()

        // Navigate to Paywall if necessary
        if (placeholderAdded) {
            // The paywall is considered only after a placeholder was added, and only when the view
            // model asks for it; tracking happens before navigation.
            if (viewModel.hasToShowPaywall()) {
                val purchasePlacement = PurchasePlacement.FAMILY_UPDATE_PLACEHOLDER
                viewModel.trackFamilyParentUpdatedPlaceholder()
                navigateTo(
                    NavigableDestination.NomadPlusPaywallForPlacement(
                        purchasePlacement,
                        purchasePlacement.analyticsSource
                    )
                )
            }
        }
    }

    /**
     * Always returns true, so the caller treats back as consumed. goBack runs first, so the view
     * model steps back even while the error view is visible, and the screen then closes in that
     * case too.
     */
    internal fun handleBackEvent(): Boolean {
        if (!viewModel.goBack() || binding.errorView.visibility == View.VISIBLE) {
            finishScreen(false)
        }
        return true
    }

    private fun displayFreeLibrary(freeLibraryRootBox: LibraryBox?, freeLibraryTitle: String?) {
        val intent = AppNavigation.getStartingIntentForDestination(
            requireContext(),
            NavigableDestination.FreeLibrary(
                LibrarySelectionMode.FREE_LIBRARY_FOR_FAMILY_PLACEHOLDER,
                freeLibraryTitle
            )
        )
        // With no intent for the destination, nothing is launched and the screen stays in its
        // current state.
        if (intent != null) {
            freeLibraryActivityResult.launch(intent)
        }
    }

    companion object {
        /**
         * Takes no arguments; all initial data comes from viewModel.loadData.
         */
        fun newInstance() = FamilyCreatePlaceholderByStepFragment()
    }
}
