/*
 * Shows an editable user profile form and sends its values back through EditUserViewModel. In
 * onCreate the fragment subscribes to four view-model LiveData streams, with itself as the
 * lifecycle owner, and asks the view model to load the form fields. The loaded fields are built
 * into the form view, and the form's validity switches the validate button on or off. Posting the
 * form drives the button's progress state: on success a delayed finish closes the screen, and on
 * failure a dialog shows the error. Tapping the image field opens an avatar picker, whose result
 * comes back through onActivityResult, and a changed email address triggers a confirmation dialog.
 */
package com.jaldevan.balthazar.android.ui.profile.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.databinding.FragmentEditUserBinding
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.ui.SimpleFragmentActivity
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.forms.views.ProfilingFormListener
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldImageType
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory
import com.jaldevan.testsdefrancaisv2.R
import timber.log.Timber

/**
 * Implements ErrorView.ErrorButtonListener so that displayContentError can register the fragment
 * itself as the retry target of the error view.
 */
class EditUserFragment : BaseMvvmFragment(), ErrorView.ErrorButtonListener {

    companion object {

        //region PUBLIC PROPERTIES

        const val EXTRA_FROM_PROFILING = "EXTRA_FROM_PROFILING"
        /**
         * Argument keys read back in onCreate; a missing key reads as false.
         */
        const val EXTRA_FROM_FITERS = "EXTRA_FROM_FITERS"

        //endregion

        // region Public properties

        const val REQUEST_CODE_CHANGE_AVATAR = 303

        // endregion

        // region Static methods

        fun newInstance(isFromProfiling: Boolean, isFromFiters: Boolean): EditUserFragment {
            // Both flags go into the arguments bundle, so they are still there when the fragment
            // is recreated.
            val bundle = Bundle().apply {
                putBoolean(EXTRA_FROM_PROFILING, isFromProfiling)
                putBoolean(EXTRA_FROM_FITERS, isFromFiters)
            }
            return EditUserFragment().apply {
                arguments = bundle
            }
        }

        // endregion

    }

    //region PUBLIC PROPERTIES

    private var _binding: FragmentEditUserBinding? = null
    /**
     * Throws if used outside the span from onCreateView to onDestroyView, because _binding is null
     * before and after it.
     */
    private val binding get() = _binding!!

    /**
     * Looked up by id in the inflated root, and stays null if the layout has no view with that id.
     */
    var iconUser: ImageView? = null
    //endregion

    //region PRIVATE PROPERTIES

    private val viewModel: EditUserViewModel by viewModels {
        // The factory lambda runs lazily on the first access to viewModel, which happens in
        // onCreate, after the fragment is attached, so requireContext succeeds.
        LoginViewModelsFactory(requireContext())
    }

    /**
     * Stays null until createForm runs, and setUserAvatar does nothing while it is null.
     */
    private var clickableImageFormView: BalthazarFormFieldImageType? = null

    //endregion

    //region LIFECYCLE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These observers use the fragment, not the view, as lifecycle owner, so each is
        // registered once per fragment instance, while their callbacks write through binding.
        subscribeLoadFormObserver()
        subscribeValidateFormObserver()
        subscribeAvatarChangedObserver()
        subscribeEmailChangedObserver()
        // Data is loaded on first creation, or when a new process gives an empty view model; after
        // recreation the view model obtained through viewModels keeps its state, and the observers
        // get the last values again.
        if (savedInstanceState == null || viewModel.formDataState.value == null) {

            // Passes both flags from the arguments, treating a missing bundle as false for each.
            viewModel.loadData(
                arguments?.getBoolean(EXTRA_FROM_PROFILING, false) ?: false,
                arguments?.getBoolean(EXTRA_FROM_FITERS, false) ?: false
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentEditUserBinding.inflate(inflater, container, false)
        // Uses the R class from the com.jaldevan.balthazar.android package rather than the
        // imported R.
        iconUser = binding.root.findViewById(com.jaldevan.balthazar.android.R.id.icon_user)
        // The listener mirrors form validity onto the validate button, and any single-choice
        // selection immediately posts all current form values.
        binding.formview.setFormListener(object : ProfilingFormListener {
            override fun onFormValidityChanged(
                isFormValid: Boolean,
                formValues: Map<FormField, FormFieldValue<*>>
            ) {
                setValidateButtonEnabled(isFormValid)
            }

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
        // The button is released while the binding is still set; once _binding is cleared, binding
        // would throw.
        binding.btnValidate.release()
        _binding = null
    }

    /**
     * Always returns false.
     */
    fun handleBackEvent(): Boolean {
        return false
    }

    //endregion

    //region ActivityResult

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Avatar selected
        if (REQUEST_CODE_CHANGE_AVATAR == requestCode && Activity.RESULT_OK == resultCode && null != data && true == data.hasExtra(
                "EXTRA_ID"
            )
        ) {
            // Reached only for request code 303 with RESULT_OK and data that has EXTRA_ID;
            // getStringExtra can still return null, and that null is passed on as is.
            viewModel.onAvatarSelected(data.getStringExtra("EXTRA_ID"))
        }
    }

    //endregion

    //region ERROR

    override fun onErrorButtonClicked() {
        // Retrying from the error view is left to the view model, which can push a new Loading and
        // Completed state through formDataState.
        viewModel.onContentErrorRetryButtonClicked()
    }

    //endregion

    //region FORM

    fun setValidateButtonEnabled(enabled: Boolean) {
        binding.btnValidate.isEnabled = enabled
        // Each call replaces the click listener, so setting it again on every validity change
        // leaves a single handler.
        binding.btnValidate.setOnClickListener {
            onValidateButtonClicked()
        }
    }

    //endregion

    //region OBSERVERS

    private fun subscribeAvatarChangedObserver() {
        // Each emitted avatar URI is written into the clickable image field, if that field exists
        // yet.
        viewModel.avatarDataState.observe(this) { userAvatar -> setUserAvatar(userAvatar) }
    }

    private fun subscribeLoadFormObserver() {
        // On Loading, the button is disabled, any error is hidden and the form is swapped for the
        // progress bar. On Completed, the progress bar fades out and the result either shows an
        // error or builds the form. Any other state is ignored.
        viewModel.formDataState.observe(this) { dataState ->
            if (dataState is DataState.Loading) {
                setValidateButtonEnabled(false)
                hideContentError()
                displayContentProgressBar()
            } else if (dataState is DataState.Completed) {
                hideContentProgressBar()
                when (val networkResult: NetworkResult<List<FormField>> = dataState.result) {
                    is NetworkResult.GenericError -> {
                        displayContentError(networkResult.error)
                    }
                    is NetworkResult.Success -> {
                        createForm(networkResult.value)
                    }
                }
            }
        }
    }

    private fun subscribeValidateFormObserver() {
        // Loading starts the button's progress animation. On success the button stops as checked
        // and the screen closes; on error it stops unchecked and the error is shown.
        viewModel.postedFormDataState.observe(this) { dataState: DataState<NetworkResult<Boolean>> ->
            if (dataState is DataState.Loading) {
                hideContentError()
                displayRegisterProgressbar()
            } else if (dataState is DataState.Completed) {
                val result: NetworkResult<Boolean> = dataState.result
                when (result) {
                    is NetworkResult.GenericError -> {
                        hideRegisterProgressbar(false)
                        displayRegisterError(result.error)
                    }
                    is NetworkResult.Success -> {
                        hideRegisterProgressbar(true)
                        closeScreenAfterSuccess()
                    }
                }
            }
        }
    }

    private fun subscribeEmailChangedObserver() {
        // Only a true value opens the warning dialog, and false is ignored.
        viewModel.emailChangedDataState.observe(this) { emailChanged ->
            if (emailChanged) {
                showWarningEmailChanged()
            }
        }
    }

    //endregion

    //region PRIVATE METHODS

    private fun onValidateButtonClicked() {
        viewModel.onValidateButtonClicked(binding.formview.getValues())
    }

    private fun displayContentProgressBar() {
        // Hiding is instant, using alpha 0, while hideContentProgressBar fades the form back in
        // with an animation.
        binding.formview.alpha = 0.0f
        binding.signupProgressbar.alpha = 1.0f
    }

    private fun hideContentProgressBar() {
        binding.formview.animate().alpha(1.0f)
        binding.signupProgressbar.animate().alpha(0.0f)
    }

    private fun displayContentError(error: Error?) {
        binding.signupErrorview.animate().alpha(1.0f)
        // A null message from ErrorUtils becomes an empty string, so setErrorText always gets a
        // value.
        val errorMessage: CharSequence = ErrorUtils.getErrorMessage(requireContext(), error) ?: ""
        binding.signupErrorview.setErrorText(errorMessage)
        // Registered only while the error is visible; hideContentError clears it, so a hidden
        // error view does not trigger a retry.
        binding.signupErrorview.errorButtonListener = this
    }

    fun hideContentError() {
        binding.signupErrorview.alpha = 0.0f
        binding.signupErrorview.errorButtonListener = null
    }

    private fun createForm(formFieldList: List<FormField>) {
        binding.formview.setFormFieldList(formFieldList)
        // The image field is fetched after the field list is set, so it belongs to the form just
        // built; if the form has no such field, it is null and no click listener is set.
        clickableImageFormView = binding.formview.getClickableImageView()
        clickableImageFormView?.setOnClickListener {
            onImageClicked()
        }
    }

    private fun displayRegisterProgressbar() {
        binding.btnValidate.startProgress()
    }

    private fun hideRegisterProgressbar(registerSuccess: Boolean) {
        // We stop the indeterminate progress animation
        binding.btnValidate.stopProgressAsChecked(registerSuccess)
    }

    private fun displayRegisterError(error: Error?) {
        // If a Field Form thrown error set it in the field associated
        _binding?.formview?.dispatchBackendError(error)
        // Then display the error in a popup
        val errorMessage: String? = ErrorUtils.getErrorMessage(requireContext(), error)
        // The same error is also shown in a dialog, with a null message passed as is.
        SimpleDialogFragment
                .newInstance(errorMessage)
                .show(requireFragmentManager(), "SimpleDialogFragment")
    }

    fun closeScreenAfterSuccess() {
        // Runs 1000 ms later on the looper of the creating thread. If the fragment is detached by
        // then, the activity check skips setting RESULT_OK and finishing.
        android.os.Handler().postDelayed({
            if (activity != null) {
                requireActivity().setResult(Activity.RESULT_OK, null)
                requireActivity().supportFinishAfterTransition()
            }
        }, 1000)

    }

    private fun onImageClicked() {
        val context: Context = requireContext()
        // The picker's result comes back to onActivityResult with REQUEST_CODE_CHANGE_AVATAR,
        // which is 303.
        startActivityForResult(
            SimpleFragmentActivity.getStartingIntent(
                context,
                getLabel(this, R.string.editUserProfileAvatarScreen_title_text)
            ),
            REQUEST_CODE_CHANGE_AVATAR
        )
    }

    private fun setUserAvatar(userAvatarUri: String?) {
        // The value is set only when both a URI and the image field exist, so an avatar emitted
        // before the form is built is not applied here.
        if (null != userAvatarUri && null != clickableImageFormView) {
            clickableImageFormView?.setValue(FormFieldValueString(userAvatarUri))
        }
    }

    private fun showWarningEmailChanged() {
        // The title, message and button labels are resolved through getLabel, and the dialog uses
        // the dialog_simple layout.
        val dialogFragment: BigDialogFragment = BigDialogFragment.newInstance(
            getLabel(this, R.string.profileUserScreen_profiling_infos_edit_warning_popup_title),
            getLabel(this, R.string.form_confirm_email_message_text),
            getLabel(this, R.string.common_validate),
            getLabel(this, R.string.common_alert_cancelButton_text),
            R.layout.dialog_simple
        )
        dialogFragment.setListener(object : BigDialogFragment.BigDialogFragmentListener {
            override fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                // Both answers go to the view model; the don't-ask-again checkbox value is not
                // used.
                viewModel.onWarningEmailChangedConfirmed()
            }

            override fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                viewModel.onWarningEmailChangedCanceled()
            }
        })
        // A failure from show, for example after the state has been saved, is caught and only
        // logged, so the warning is skipped without crashing.
        try {
            dialogFragment.show(childFragmentManager, "dialog_warning")
        } catch (e: Exception) {
            Timber.e("Could not display warning dialog")
        }
    }

    //endregion
}
