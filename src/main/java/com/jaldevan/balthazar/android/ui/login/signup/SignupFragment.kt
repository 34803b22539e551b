/*
 * Shows a sign-up form whose fields come from SignupViewModel and sends the filled-in values back
 * through the same ViewModel. Two LiveData observers, registered in onCreate with the fragment as
 * owner, drive the screen. signupFormDataState switches between the progress bar, the form and a
 * retryable error view. postedFormDataState drives the validate button's progress and then either
 * starts the profiling activity or shows an error dialog. Which load call runs depends on which
 * newInstance factory filled the arguments, and skipStalePostedResult stops a submission result
 * from being handled a second time after recreation.
 */
package com.jaldevan.balthazar.android.ui.login.signup

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.databinding.FragmentSignupBinding
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.forms.views.ProfilingFormListener
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView
import com.jaldevan.balthazar.android.ui.login.LoginActivity
import com.jaldevan.balthazar.android.ui.login.LoginFragment
import com.jaldevan.balthazar.android.ui.login.LoginFragmentActivityInterface
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory
import com.jaldevan.balthazar.android.user.model.MemberAccessType
import java.io.Serializable

class SignupFragment : BaseMvvmFragment(),
    LoginFragment,
    ProfilingFormListener {

    /**
     * Scoped to this fragment and created by LoginViewModelsFactory from the fragment's context.
     * It outlives configuration changes, which the recreation checks in onCreate and the
     * stale-result flag rely on.
     */
    private val viewModel: SignupViewModel by viewModels {
        LoginViewModelsFactory(
            context
        )
    }
    private var _binding: FragmentSignupBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Set in onAttach and cleared in onDetach, so calls through it use safe calls and do nothing
     * while detached.
     */
    private var activityInterface: LoginFragmentActivityInterface? = null

    // Set on recreation so that a sign-up result already handled by the previous instance is not
    // handled again.
    private var skipStalePostedResult = false

    // region Fragment lifecycle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSignupBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a recreated instance can see a result left over from its predecessor. For example,
        // after a successful sign-up and a rotation, the ViewModel still holds Completed(Success).
        // Re-observing would deliver it again and launch the profiling screen twice.
        skipStalePostedResult = savedInstanceState != null
        subscribeLoadFormObserver()
        subscribeValidateFormObserver()

        // Load on first creation, or when a new process gives an empty ViewModel. After recreation
        // the ViewModel and its LiveData keep the last state, and the observers set up above
        // deliver it again.
        if (savedInstanceState == null || viewModel.signupFormDataState.value == null) {
            loadData()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is LoginFragmentActivityInterface) {
            activityInterface = context
        } else {
            // A host activity that does not implement the interface makes the fragment fail as
            // soon as it is attached.
            throw ClassCastException("$context must implement LoginFragmentActivityInterface")
        }
    }

    override fun onDetach() {
        super.onDetach()
        activityInterface = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference. Later code that may run without a view, such as
        // displayRegisterError, goes through _binding with safe calls.
        _binding = null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activityInterface?.setActivityTitle(null)

        binding.signupFormview.setFormListener(this)
        // The host's own validate button is hidden because this fragment uses btnValidateSignup.
        // That button stays gone until displayForm shows it after a successful load.
        activityInterface?.hideValidateButton()

        binding.btnValidateSignup.visibility = View.GONE
        binding.btnValidateSignup.setOnClickListener {
            onValidateButtonClicked()
        }
    }

    // endregion Fragment lifecycle

    // region ProfilingFormListener

    override fun onFormValidityChanged(
        isFormValid: Boolean,
        formValues: Map<FormField, FormFieldValue<*>>
    ) {
        // Only the validity flag is used here. The values themselves are read from the form view
        // when the form is submitted.
        setValidateButtonEnabled(isFormValid)
    }

    override fun onSingleChoiceSelectClicked(
        formField: FormField?,
        value: FormFieldValue<*>?,
        singleSelectAfterDisplayCondition: Boolean
    ) {
        // Choosing a single-choice option submits the whole form at once, exactly as a press on
        // the validate button would.
        onValidateButtonClicked()
    }

    // endregion ProfilingFormListener

    // region Init

    private fun loadData() {
        // A userId in the arguments selects the existing-user load; otherwise the access-type load
        // runs. The userId/provider factory stores "" for a null userId, so with that factory this
        // value is never null.
        val userId = arguments?.getString(KEY_USER_ID)
        val provider = arguments?.getString(KEY_PROVIDER)

        if (userId != null) {
            viewModel.loadSignupForm(userId, provider ?: "")
        } else {
            // Safe cast, so a missing or differently typed value becomes null instead of throwing.
            val accessType = arguments?.getSerializable(KEY_ACCESS_TYPE) as? MemberAccessType
            val referralCode = arguments?.getString(KEY_REFERRAL_CODE)
            val familyCode = arguments?.getString(KEY_FAMILY_CODE)
            val firstName = arguments?.getString(KEY_FIRST_NAME)
            val giftCode = arguments?.getString(KEY_GIFT_CODE)

            viewModel.loadSignupForm(accessType, referralCode, familyCode, firstName, giftCode)
        }
    }

    private fun setValidateButtonEnabled(enabled: Boolean) {
        binding.btnValidateSignup.isEnabled = enabled
    }

    // endregion Init

    // region LoadForm

    private fun subscribeLoadFormObserver() {
        viewModel.signupFormDataState.observe(this) { state ->
            when (state) {
                is DataState.Loading -> {
                    // Clears a previous error and its retry listener before showing progress, so a
                    // retry starts from a clean view.
                    hideContentError()
                    displayContentProgressBar()
                }
                is DataState.Completed -> onFormLoaded(state.result)
            }
        }
    }

    private fun onFormLoaded(result: NetworkResult<List<FormField>>) {
        // Runs for success and for error alike, so the progress bar never stays visible after a
        // result.
        hideContentProgressBar()

        when (result) {
            is NetworkResult.Success -> {
                displayForm(result.value)
            }
            is NetworkResult.GenericError -> {
                displayContentError(result.error)
            }
        }
    }

    private fun displayForm(formFieldList: List<FormField>) {
        binding.signupFormview.setFormFieldList(formFieldList)
        binding.btnValidateSignup.visibility = View.VISIBLE
    }

    private fun displayContentProgressBar() {
        // Hidden through alpha rather than visibility, so the form keeps its layout;
        // hideContentProgressBar fades it back in.
        binding.signupFormview.alpha = 0f
        binding.signupProgressbar.alpha = 1f
    }

    private fun hideContentProgressBar() {
        binding.signupFormview.animate().alpha(1f)
        binding.signupProgressbar.animate().alpha(0f)
    }

    private fun hideContentError() {
        binding.signupErrorview.alpha = 0f
        // Removing the listener stops the invisible error view from triggering another load while
        // one is already running.
        binding.signupErrorview.setErrorButtonListener(null)
    }

    private fun displayContentError(error: Error?) {
        binding.signupErrorview.apply {
            animate().alpha(1f)

            setErrorText(ErrorUtils.getErrorMessage(requireContext(), error))
            setErrorButtonListener(object : ErrorView.ErrorButtonListener {
                override fun onErrorButtonClicked() {
                    // Retry calls loadData again, which re-reads the fragment arguments and so
                    // repeats the same kind of load.
                    loadData()
                }
            })
        }
    }

    // endregion LoadForm

    // region ValidateForm

    override fun onValidateButtonClicked() {
        // Takes the current values straight from the form view; the outcome comes back through
        // postedFormDataState.
        viewModel.onFormValidated(binding.signupFormview.getValues())
    }

    private fun subscribeValidateFormObserver() {
        viewModel.postedFormDataState.observe(this) { state ->
            when (state) {
                is DataState.Loading -> {
                    // A new submission means the next result belongs to this instance, so it must
                    // not be skipped.
                    skipStalePostedResult = false
                    displayRegisterProgressbar()
                }
                is DataState.Completed -> if (skipStalePostedResult) {
                    skipStalePostedResult = false
                } else {
                    onDataSent(state.result)
                }
            }
        }
    }

    private fun onDataSent(result: NetworkResult<Boolean>) {
        // Only NetworkResult.Success counts as success. Any other result stops the button in its
        // unchecked state, and only GenericError also shows an error.
        val success = result is NetworkResult.Success
        hideRegisterProgressbar(success)
        if (success) {
            launchProfilingScreen()
        } else if (result is NetworkResult.GenericError) {
            displayRegisterError(result.error)
        }
    }

    private fun displayRegisterProgressbar() {
        binding.btnValidateSignup.startProgress()
    }

    private fun hideRegisterProgressbar(success: Boolean) {
        binding.btnValidateSignup.stopProgressAsChecked(success)
    }

    private fun displayRegisterError(error: Error?) {
        // The error goes both to the form view and to a dialog whose message ErrorUtils builds;
        // the form view part is skipped when no view exists.
        _binding?.signupFormview?.dispatchBackendError(error)
        SimpleDialogFragment.newInstance(
            ErrorUtils.getErrorMessage(requireContext(), error)
        ).show(this.parentFragmentManager, "SimpleDialogFragment")
    }

    private fun launchProfilingScreen() {
        // Starts the profiling flow in a new activity; nothing here removes this fragment or
        // finishes its host.
        startActivity(LoginActivity.getFirstProfilingStartingIntent(requireContext()))
    }

    // endregion ValidateForm

    // region LoginFragment

    override fun handleBackEvent(): Boolean {
        // Never consumes the back event, so back handling is left to the caller.
        return false
    }

    // endregion LoginFragment

    companion object {

        /**
         * Argument keys shared by both newInstance factories and loadData.
         */
        private const val KEY_ACCESS_TYPE = "accessType"
        private const val KEY_REFERRAL_CODE = "referralCode"
        private const val KEY_FAMILY_CODE = "familyCode"
        private const val KEY_FIRST_NAME = "firstName"
        private const val KEY_GIFT_CODE = "giftCode"
        private const val KEY_USER_ID = "userId"
        private const val KEY_PROVIDER = "provider"

        fun newInstance(
            accessType: Serializable?,
            prefillWithReferralCode: String? = null,
            prefillWithFamilyCode: String? = null,
            prefillWithFirstName: String? = null,
            prefillWithGiftCode: String?
        ): SignupFragment {
            // New-member factory. It sets no userId, so loadData takes the access-type path. The
            // gift code has no default value and must always be passed.
            val fragment = SignupFragment()
            val bundle = Bundle()
            bundle.putSerializable(KEY_ACCESS_TYPE, accessType)
            bundle.putString(KEY_REFERRAL_CODE, prefillWithReferralCode)
            bundle.putString(KEY_FAMILY_CODE, prefillWithFamilyCode)
            bundle.putString(KEY_FIRST_NAME, prefillWithFirstName)
            bundle.putString(KEY_GIFT_CODE, prefillWithGiftCode)

            fragment.arguments = bundle
            return fragment
        }

        fun newInstance(userId: String?, provider: String?): SignupFragment {
            val fragment = SignupFragment()
            val bundle = Bundle()
            // Null inputs are stored as "", so loadData still sees a userId and takes the
            // existing-user path. The values are read back there with getString.
            bundle.putSerializable(KEY_USER_ID, userId ?: "")
            bundle.putSerializable(KEY_PROVIDER, provider ?: "")

            fragment.arguments = bundle
            return fragment
        }
    }
}
