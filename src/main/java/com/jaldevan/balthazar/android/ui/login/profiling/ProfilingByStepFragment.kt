/*
 * Runs a multi-step profiling form and renders each state that its view model emits. The view
 * model walks through the steps, the recap, the free library pick, submission and errors, and
 * publishes each as a FormByStepDataState. The observer in subscribeObservers maps each state to
 * changes in the form view, the summary group, the progress bars and the error view. Form events
 * and the validate button send the current field values back to the view model. The host activity
 * owns the validate button and receives calls only when it implements
 * LoginFragmentActivityInterface. The launch arguments must be read before loadData runs, because
 * they pick the edit mode, the refresh target and the back behaviour.
 */
package com.jaldevan.balthazar.android.ui.login.profiling

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels

import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.databinding.FragmentProfilingByStepBinding
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.service.LibrarySelectionMode
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragmentListener
import com.jaldevan.balthazar.android.ui.core.forms.views.ProfilingFormListener
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView
import com.jaldevan.balthazar.android.ui.login.LoginActivity
import com.jaldevan.balthazar.android.ui.login.LoginFragment
import com.jaldevan.balthazar.android.ui.login.LoginFragmentActivityInterface
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory
import com.jaldevan.balthazar.android.ui.login.welcome.WelcomeActivity
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.profile.edit.EditUserActivity
import com.jaldevan.balthazar.user.model.FormNextStepInfo
import com.jaldevan.balthazar.user.model.FormRecapEntry
import com.jaldevan.testsdefrancaisv2.R

/**
 * Acts as the error view's retry listener, the form view's listener, a LoginFragment that handles
 * back presses, and the listener for the logout dialog's buttons.
 */
class ProfilingByStepFragment : BaseMvvmFragment(),
    ErrorView.ErrorButtonListener, ProfilingFormListener, LoginFragment,
    SimpleDialogFragmentListener {

    companion object {
        private const val EXTRA_FOR_EDIT = "EXTRA_FOR_EDIT"
        const val EXTRA_FORCE_REFRESH_PROFILING = "EXTRA_FORCE_REFRESH_PROFILING"
        const val EXTRA_FAMILY_REFRESH_PROFILING_ID = "EXTRA_FAMILY_REFRESH_PROFILING_ID"
        const val EXTRA_FAMILY_REFRESH_PLACEHOLDER_ID = "EXTRA_FAMILY_REFRESH_PLACEHOLDER_ID"
        private const val EXTRA_IS_DISMISSABLE = "EXTRA_IS_DISMISSABLE"
        /**
         * Passed to the logout dialog and checked again in onPositiveButtonClicked, so that only
         * that dialog's confirmation triggers the logout.
         */
        private const val REQUEST_CODE_LOGOUT_WARNING_DIALOG = 100

        /**
         * Sets no arguments, so onCreate falls back to non-edit mode, dismissable true, and no
         * forced refresh or ids.
         */
        fun newInstance() = ProfilingByStepFragment()

        /**
         * Sets only the edit flag, so isDismissable defaults to true when it is read in onCreate.
         */
        fun newInstanceForEdit() = ProfilingByStepFragment().also {
            it.arguments = Bundle().apply { putBoolean(EXTRA_FOR_EDIT, true) }
        }

        /**
         * Uses the literal "all" as the refresh target and is not dismissable unless the caller
         * says so.
         */
        fun newInstanceForForceRefreshAll(isDismissable: Boolean = false) = ProfilingByStepFragment().also {
            it.arguments = Bundle().apply {
                putBoolean(EXTRA_FOR_EDIT, true)
                putBoolean(EXTRA_IS_DISMISSABLE, isDismissable)
                putString(EXTRA_FORCE_REFRESH_PROFILING, "all")
            }
        }

        /**
         * Either id may be null; a null id is stored under its key and read back as null in
         * onCreate.
         */
        fun newInstanceForForceRefreshStep(
            step: String,
            profilingId: String?,
            placeholderId: String?,
            isDismissable: Boolean = true,
        ) = ProfilingByStepFragment().also {
            it.arguments = Bundle().apply {
                putBoolean(EXTRA_FOR_EDIT, true)
                putBoolean(EXTRA_IS_DISMISSABLE, isDismissable)
                putString(EXTRA_FAMILY_REFRESH_PROFILING_ID, profilingId)
                putString(EXTRA_FAMILY_REFRESH_PLACEHOLDER_ID, placeholderId)
                putString(EXTRA_FORCE_REFRESH_PROFILING, step)
            }
        }
    }


    /**
     * Scoped to this fragment and built through LoginViewModelsFactory, so it is not shared with
     * the host activity.
     */
    private val viewModel: ProfilingByStepViewModel by viewModels {
        LoginViewModelsFactory(requireContext())
    }

    private var _binding: FragmentProfilingByStepBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws on
     * the !! check.
     */
    private val binding get() = _binding!!
    private var inEditMode = false
    private var activityInterface: LoginFragmentActivityInterface? = null
    private var forceRefresh: String? = null
    private var profilingId: String? = null
    private var placeholderId: String? = null
    private var isDismissable = true

    /**
     * Only RESULT_OK reloads the recap, so a cancelled edit leaves the summary as it was.
     */
    val editUserActivityResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
            if(Activity.RESULT_OK == it.resultCode){
                viewModel.reloadRecap()
            }
        }

    // A selected book id continues the flow, anything else steps back
    private val freeLibraryActivityResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (Activity.RESULT_OK == it.resultCode &&
                it.data?.hasExtra("EXTRA_ID") == true
            ) {
                // Hides the step title and form first, so the previous step is not shown while the
                // view model handles the chosen book.
                binding.loginAppbarTitleTextview.visibility = View.GONE
                binding.profilingFormview.visibility = View.GONE
                viewModel.onFreeLibraryBookSelected(it.data?.getStringExtra("EXTRA_ID"))
            } else {
                viewModel.goBack()
            }
        }

    //
    // Lifecycle
    //

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentProfilingByStepBinding.inflate(inflater, container, false)
        // Registers this fragment for validity, single-choice and validate events on every new
        // view.
        binding.profilingFormview.setFormListener(this)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subscribeObservers()
        // Arguments are read on every creation; loadData is called only on first creation. The
        // view model keeps its state across configuration changes, so the load is not repeated.
        inEditMode = arguments?.getBoolean(EXTRA_FOR_EDIT, false) == true
        forceRefresh = arguments?.getString(EXTRA_FORCE_REFRESH_PROFILING)
        profilingId = arguments?.getString(EXTRA_FAMILY_REFRESH_PROFILING_ID)
        placeholderId = arguments?.getString(EXTRA_FAMILY_REFRESH_PLACEHOLDER_ID)
        // Defaults to true both when the key is missing and when there are no arguments at all.
        isDismissable = arguments?.getBoolean(EXTRA_IS_DISMISSABLE, true) ?: true
        if (null == savedInstanceState) {
            viewModel.loadData(inEditMode, forceRefresh, profilingId, placeholderId)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // An activity that does not implement the interface leaves activityInterface null, which
        // turns every validate-button and title call into a no-op.
        activity?.let {
            if (it is LoginFragmentActivityInterface) activityInterface = it
        }
        activityInterface?.setActivityTitle(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not held while the fragment lives
        // on.
        _binding = null
    }

    //
    // Back navigation
    //
    override fun handleBackEvent(): Boolean {
        // goBack always runs first, even while the error view is visible; in that case its result
        // is ignored and the press falls through to the exit logic below.
        if (viewModel.goBack() && binding.profilingErrorview.visibility != View.VISIBLE) {
            return true
        }
        when {
            // Outside edit mode, leaving means logging out, so the user is warned first. In edit
            // mode the screen closes only if it is dismissable. Otherwise the press is swallowed,
            // because the function returns true in every case.
            !inEditMode -> displayLogoutWarningDialog()
            isDismissable -> finishScreen()
        }
        return true
    }

    //
    // Observers
    //

    private fun subscribeObservers() {
        // Attaches the base class's shared observers to the same view model before the
        // profiling-specific states are observed.
        super.subscribeCommonObservers(viewModel)
        viewModel.profilingDataState.observe(this, {
            when (it) {
                is FormByStepDataState.LoadingFirstStep -> {
                    setValidateButtonEnabled(false)
                    hideContentError()
                    displayContentProgressBar()
                }
                is FormByStepDataState.FormStep -> {
                    resetValidateButtonState()
                    hideContentProgressBar()
                    hideContentError()
                    displayStep(it.stepInfo)
                }
                is FormByStepDataState.RecapStep -> {
                    hideContentProgressBar()
                    hideContentError()
                    displaySummary(it.recapList)
                }
                is FormByStepDataState.ValidatingStep -> {
                    displayContentProgressBar()
                    setValidateButtonEnabled(false)
                }
                is FormByStepDataState.ValidatingForm -> {
                    displaySubmitProgressBar()
                }
                is FormByStepDataState.FormFinished -> {
                    hideContentProgressBar()
                    hideSubmitProgressBar(true)
                    hideContentError()
                    launchMainScreen()
                }
                is FormByStepDataState.PickFreeLibraryStep -> {
                    resetValidateButtonState()
                    hideContentProgressBar()
                    hideContentError()
                    displayFreeLibrary(it.freeLibraryRootBox, it.freeLibraryTitle)
                }
                is FormByStepDataState.Error -> {
                    hideContentProgressBar()
                    val error = it.error
                    // A 400 response keeps the form on screen, shows a dialog and marks the
                    // fields. Any other error, including a null one, replaces the content with the
                    // full error view.
                    if (null != error && 400 == error.responseCode) {
                        resetValidateButtonState()
                        display400Error(error)
                    } else {
                        hideSubmitProgressBar(false)
                        displayContentError(error)
                    }
                }
            }
        })
    }

    /**
     * Renders one form step. It resets the scroll position, hides the summary, updates the
     * progress bar and title, and decides between the validate button and the up arrow.
     */
    private fun displayStep(profilingNextStepInfo: FormNextStepInfo) {
        val stepIndex = profilingNextStepInfo.stepIndex
        val numberOfSteps = profilingNextStepInfo.numberOfSteps
        val stepTitle = profilingNextStepInfo.stepTitle ?: ""
        val fields = profilingNextStepInfo.fields

        hideContentError()
        //Scroll default position
        binding.scrollview.scrollTo(0, 0)
        //Hide summary view
        binding.groupSummary.visibility = View.GONE
        //Set progress bar
        if (numberOfSteps > 1) {
            binding.profilingLinearProgressBar.visibility = View.VISIBLE
            binding.profilingLinearProgressBar.max = numberOfSteps
            binding.profilingLinearProgressBar.setProgressAnimated(stepIndex)
        } else {
            binding.profilingLinearProgressBar.visibility = View.INVISIBLE
        }
        //Step title
        if (stepTitle.isNotEmpty()) {
            binding.loginAppbarTitleTextview.text = stepTitle
            binding.loginAppbarTitleTextview.visibility = View.VISIBLE
        } else {
            binding.loginAppbarTitleTextview.visibility = View.GONE
        }
        //Display form
        binding.profilingFormview.setFormFieldList(fields)
        binding.profilingFormview.visibility = View.VISIBLE

        // When the step is a single unique single-select field, choosing an option itself calls
        // onSingleChoiceSelectClicked, so the validate button is hidden.
        if (binding.profilingFormview.isSingleSelectUniqueFieldDisplayed) {
            activityInterface?.hideValidateButton()
        } else {
            activityInterface?.displayValidateButton()
        }
        // Removes the up arrow only when all three hold: the screen is not dismissable, this is
        // the first step and it is in edit mode. A forced full refresh on its first step is one
        // such case.
        if (!isDismissable && !viewModel.hasPreviousStep() && inEditMode) {
            (activity as? LoginActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(false)
        } else {
            (activity as? LoginActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }

    /**
     * Replaces the form with a list of the recap entries and enables validation, so the user can
     * submit the whole form from here.
     */
    private fun displaySummary(recapList: List<FormRecapEntry>) {
        hideContentError()
        //Scroll default position
        binding.scrollview.scrollTo(0, 0)
        //Step title
        binding.loginAppbarTitleTextview.text =
            getLabel(R.string.profilingScreen_summary_title_text)
        binding.loginAppbarTitleTextview.visibility = View.VISIBLE
        //Hide form + advance progress bar
        binding.profilingLinearProgressBar.setProgressAnimated(binding.profilingLinearProgressBar.max - 1)
        binding.profilingFormview.visibility = View.GONE
        //Setup summary form fields
        binding.groupSummary.removeAllViews()
        for (recapField in recapList) {
            val fieldView = addSummaryField(recapField)
            fieldView.setOnClickListener {
                // User fields open the edit-user screen for a result, and the view model is told
                // about the click in either case.
                if(recapField.isUserField) {
                    launchEditUserFieldsPage()
                }
                viewModel.onSummaryFieldClicked(recapField)
            }
        }
        binding.groupSummary.visibility = View.VISIBLE
        activityInterface?.displayValidateButton()
        setValidateButtonEnabled(true)
    }

    /**
     * Inflates one recap row, fills it in, appends it to groupSummary and returns it so the caller
     * can attach a click listener. The caller must not add the row again.
     */
    private fun addSummaryField(field: FormRecapEntry) : ViewGroup {
        val layoutInflater = LayoutInflater.from(context)
        val container = binding.groupSummary
        val view = layoutInflater.inflate(
            com.jaldevan.balthazar.android.R.layout.view_profiling_recap_field,
            container,
            false
        )
        val group = view as ViewGroup
        // Relies on the row layout keeping the title TextView at child 0 and the value TextView at
        // child 1; any other order fails these casts.
        val itemTitle = group.getChildAt(0) as TextView
        val itemValue = group.getChildAt(1) as TextView

        itemTitle.text = field.label ?: ""

        // Value
        when {
            "true".equals(field.value, ignoreCase = true) -> {
                itemValue.text = getLabel(R.string.common_alert_yesButton_text)
            }
            "false".equals(field.value, ignoreCase = true) -> {
                itemValue.text = getLabel(R.string.common_alert_noButton_text)
            }
            else -> {
                itemValue.text = field.value ?: ""
            }
        }

        binding.groupSummary.addView(group)
        return group
    }

    private fun launchEditUserFieldsPage() {
        editUserActivityResult.launch(EditUserActivity.getStartingIntentFromProfiling(requireContext()))
    }

    private fun setValidateButtonEnabled(enabled: Boolean) {
        activityInterface?.setValidateButtonEnabled(enabled)
    }

    private fun displayContentProgressBar() {
        binding.progress.visibility = View.VISIBLE
        // The overlay is shown and hidden together with the spinner, presumably to block touches
        // on the content while a request runs.
        binding.clickOverlay.visibility = View.VISIBLE
    }

    private fun hideContentProgressBar() {
        binding.progress.visibility = View.GONE
        binding.clickOverlay.visibility = View.GONE
    }

    private fun display400Error(error: Error) {
        val errorMessage = ErrorUtils.getErrorMessage(requireContext(), error)
        // Shows the message in a dialog and also passes the error to the form view, so it can show
        // the backend error against its fields.
        SimpleDialogFragment.newInstance(errorMessage)
            .show(parentFragmentManager, "SimpleDialogFragment")
        _binding?.profilingFormview?.dispatchBackendError(error)
    }

    /**
     * Hides the title, form and summary, then shows the error view with a retry button and removes
     * the validate button.
     */
    private fun displayContentError(error: Error?) {
        binding.loginAppbarTitleTextview.visibility = View.GONE
        binding.profilingFormview.visibility = View.GONE
        binding.groupSummary.visibility = View.GONE
        _binding?.profilingFormview?.dispatchBackendError(error)
        val errorMessage = ErrorUtils.getErrorMessage(requireContext(), error)
        binding.profilingErrorview.setErrorText(errorMessage)
        binding.profilingErrorview.setErrorButtonListener(this)
        binding.profilingErrorview.setErrorButtonEnabled(true)
        binding.profilingErrorview.visibility = View.VISIBLE
        activityInterface?.hideValidateButton()

        //Token expired error dialog
        if (null != error && 401 == error.responseCode && activity is BaseActivity) {
            val baseActivity = activity as? BaseActivity
            baseActivity?.displayTokenExpiredDialog()
        }
    }

    override fun onErrorButtonClicked() {
        // Disables the retry button and shows the spinner until the view model emits its next
        // state, which stops repeated retries.
        binding.profilingErrorview.setErrorButtonEnabled(false)
        displayContentProgressBar()
        viewModel.retryLastProfilingNextStep()
    }

    private fun hideContentError() {
        binding.profilingErrorview.visibility = View.GONE
    }

    private fun displaySubmitProgressBar() {
        activityInterface?.showValidateProgress()
    }

    private fun hideSubmitProgressBar(successful: Boolean) {
        // Passes the outcome to the host, which shows success on FormFinished and failure on
        // non-400 errors.
        activityInterface?.hideValidateProgress(successful)
    }

    private fun resetValidateButtonState() {
        activityInterface?.resetValidateButtonState()
    }

    private fun displayFreeLibrary(freeLibraryRootBox: LibraryBox, freeLibraryTitle: String?) {
        // The helper may return no intent; in that case no free library screen opens and the flow
        // waits in the PickFreeLibraryStep state.
        val intent = AppNavigation.getStartingIntentForDestination(
            requireContext(),
            NavigableDestination.FreeLibrary(
                LibrarySelectionMode.FREE_LIBRARY_FOR_FAMILY_PLACEHOLDER,
                freeLibraryTitle
            )
        )
        intent?.let {
            freeLibraryActivityResult.launch(intent)
        }
    }

    private fun launchMainScreen() {
        // Starts the home screen as a new navigation once the form is finished.
        startActivity(MainActivity.getHomeStartingIntentAsNewNavigation(context))
    }

    private fun launchWelcomeScreen() {
        startActivity(WelcomeActivity.getStartingIntent(requireContext(), true))
    }

    private fun finishScreen() {
        activity?.finish()
    }

    private fun displayLogoutWarningDialog() {
        SimpleDialogFragment.newInstance(
            null,
            getLabel(R.string.profileUserScreen_logout_warning_popup_message),
            getLabel(R.string.common_alert_yesButton_text),
            getLabel(R.string.common_alert_cancelButton_text),
            REQUEST_CODE_LOGOUT_WARNING_DIALOG
        ).apply {
            // Setting the target fragment sends the dialog's button callbacks, with their request
            // code, back to this fragment.
            setTargetFragment(this@ProfilingByStepFragment, REQUEST_CODE_LOGOUT_WARNING_DIALOG)
            show(parentFragmentManager, "SimpleDialogFragment")
        }
    }

    override fun onPositiveButtonClicked(dialog: DialogInterface, requestCode: Int) {
        dialog.dismiss()
        // The view model is told about the confirmed logout before the welcome screen starts.
        if (requestCode == REQUEST_CODE_LOGOUT_WARNING_DIALOG) {
            viewModel.onConfirmLogoutWarningDialog()
            launchWelcomeScreen()
        }
    }

    override fun onNegativeButtonClicked(dialog: DialogInterface, requestCode: Int) {}

    //
    // Fragment events
    //

    override fun onFormValidityChanged(
        isFormValid: Boolean,
        formValues: Map<FormField, FormFieldValue<*>>
    ) {
        // The validate button follows the form's validity each time it changes; the values map is
        // not used here.
        if(isFormValid) {
            setValidateButtonEnabled(true)
        } else {
            setValidateButtonEnabled(false)
        }
    }

    override fun onSingleChoiceSelectClicked(
        formField: FormField?,
        value: FormFieldValue<*>?,
        singleSelectAfterDisplayCondition: Boolean
    ) {
        // Sends the chosen field and value together with a snapshot of every current form value,
        // so the view model can act on the whole step.
        viewModel.onSingleChoiceChoiceSelected(
            formField,
            value,
            binding.profilingFormview.values
        )
    }

    override fun onValidateButtonClicked() {
        // Reads all current form values at the moment of the click and passes them to the view
        // model to validate the step.
        val values = binding.profilingFormview.values
        viewModel.onValidateStepButtonClicked(values)
    }
}
