/*
 * Shows the sign-in form as a Compose view inside the login activity and acts on what
 * SigninViewModel reports. A completed form post starts either profiling or the main screen, and
 * an error state or a failed post opens a simple dialog. The common observers are subscribed once
 * in onCreate, while the form and UI state observers are bound to the view lifecycle in
 * onViewCreated, so they are set up again each time the view is recreated. The activity interface
 * is held only between onAttach and onDetach, and every use of it is null-safe, so a host that
 * does not implement it simply skips the title and button calls.
 */
package com.jaldevan.balthazar.android.ui.login.signin

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.login.LoginActivity
import com.jaldevan.balthazar.android.ui.login.LoginFragment
import com.jaldevan.balthazar.android.ui.login.LoginFragmentActivityInterface
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory
import com.jaldevan.balthazar.android.ui.login.welcome.BottomSheetSignIn
import com.jaldevan.balthazar.android.ui.main.MainActivity
import timber.log.Timber

/**
 * Email and password sign-in inside LoginActivity. It shows the same sign-in form as the welcome
 * screen, whose own button submits it, so the activity's validate button is hidden.
 */
class SigninFragment : BaseMvvmFragment(), LoginFragment {

    /**
     * Scoped to this fragment and built by LoginViewModelsFactory from the current context, so it
     * outlives a view recreation but not the fragment itself.
     */
    private val viewModel: SigninViewModel by viewModels { LoginViewModelsFactory(context) }

    private var activityInterface: LoginFragmentActivityInterface? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subscribeCommonObservers(viewModel)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The safe cast gives null instead of throwing when the host activity does not implement
        // the interface.
        activityInterface = context as? LoginFragmentActivityInterface
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment keeps no reference to an activity it has left.
        activityInterface = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The whole form, including its submit button, is the BottomSheetSignIn composable. It
        // gets zero bottom padding because it fills the fragment instead of a sheet. Dismissing
        // finishes the hosting activity, and a Google sign-in failure is only logged.
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    BottomSheetSignIn(
                        signinViewModel = viewModel,
                        bottomPadding = 0,
                        featureFlags = viewModel.getFeatureFlags(),
                        onDismiss = { activity?.finish() },
                        onForgottenPassword = { email ->
                            startActivity(LoginActivity.getForgottenPasswordStartingIntent(requireContext(), email))
                        },
                        onShowWebView = { url -> navigateTo(NavigableDestination.WebviewDialog(url)) },
                        onGoogleConnect = { viewModel.trySignInWithGoogle { Timber.e(it) } }
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passes null as the title and hides the validate button, since the form submits itself.
        activityInterface?.setActivityTitle(null)
        activityInterface?.hideValidateButton()

        // Only the Completed state is handled here; every other data state is ignored by this
        // observer.
        viewModel.postedFormDataState.observe(viewLifecycleOwner) { state ->
            if (state is DataState.Completed) {
                onDataSent(state.result)
            }
        }
        viewModel.uiMutableState.observe(viewLifecycleOwner) { state ->
            if (state is SigninViewModel.UiState.Error) {
                displayError(state.error)
                // Reset so the same error is not shown again when the view is recreated.
                viewModel.resetUiMutable()
            }
        }
    }

    /**
     * Success picks the next activity from its boolean value and GenericError shows the error. The
     * login activity is not finished here.
     */
    private fun onDataSent(result: NetworkResult<Boolean>) {
        when (result) {
            // True leads to profiling, false to the main screen.
            is NetworkResult.Success -> if (result.value) {
                startActivity(LoginActivity.getProfilingStartingIntent(requireContext()))
            } else {
                startActivity(MainActivity.getHomeStartingIntentAsNewNavigation(context))
            }
            is NetworkResult.GenericError -> displayError(result.error)
        }
    }

    /**
     * ErrorUtils turns the error, which may be null, into a message using the possibly null
     * context. The dialog goes on the parent fragment manager under a fixed tag.
     */
    private fun displayError(error: Error?) {
        SimpleDialogFragment.newInstance(ErrorUtils.getErrorMessage(context, error))
            .show(parentFragmentManager, "SimpleDialogFragment")
    }

    // region LoginFragment

    override fun onValidateButtonClicked() {
        // A click while the form is not valid does nothing.
        if (viewModel.isFormValidState.value) {
            viewModel.onFormValidated()
        }
    }

    /**
     * Always reports the back event as not handled by this fragment.
     */
    override fun handleBackEvent(): Boolean = false

    // endregion

    companion object {
        fun newInstance(): SigninFragment = SigninFragment()
    }
}
