/*
 * Shows the welcome screen: a muted, looping background video behind a Compose welcome view, with
 * sign-up and sign-in bottom sheets whose visibility is held as state in this fragment. The
 * Compose view reports user actions through callbacks that open sign-up, forgotten password, a web
 * view or Google sign-in. The sign-in view model is observed for the view's lifetime: a completed
 * form post leads to profiling, the main screen or a login error dialog, and an error UI state
 * shows a generic error dialog. Below API 30 a global layout listener measures the keyboard gap
 * and feeds it to the Compose view as bottom padding; it is added in onViewCreated and removed in
 * onDestroyView.
 */
package com.jaldevan.balthazar.android.ui.login.welcome

import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import androidx.compose.runtime.mutableStateOf
import androidx.core.view.WindowCompat
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.NoCredentialException
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.databinding.FragmentWelcomeVideoBinding
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.core.utils.dpToPx
import com.jaldevan.balthazar.android.ui.login.LoginActivity
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory
import com.jaldevan.balthazar.android.ui.login.signin.SigninViewModel
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.testsdefrancaisv2.R
import timber.log.Timber

class WelcomeVideoFragment : BaseMvvmFragment() {

    private var _binding: FragmentWelcomeVideoBinding? = null
    /**
     * Throws if read outside the view's lifetime, because _binding is set in onCreateView and
     * cleared in onDestroyView.
     */
    private val binding get() = _binding!!

    private val viewModel: WelcomeViewModel by viewModels {
        LoginViewModelsFactory()
    }

    internal val signinViewModel: SigninViewModel by viewModels {
        LoginViewModelsFactory(context)
    }

    /**
     * Padding in pixels, read by setContent so the Compose view recomposes when the layout
     * listener writes it. It stays 0 on API 30 and above, where no listener is added.
     */
    internal val bottomPadding = mutableStateOf(0)
    /**
     * The two sheet flags are passed as MutableState objects rather than values, so both the
     * Compose view and displayGenericError can switch the sheets.
     */
    internal val showBottomSheetSignUp = mutableStateOf(false)
    internal val showBottomSheetSignIn = mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs once per fragment instance in onCreate, while subscribeObservers is tied to each
        // created view's lifecycle.
        subscribeCommonObservers(signinViewModel)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = FragmentWelcomeVideoBinding.inflate(inflater, container, false)
        val view = binding.root

        // Posting defers initVideo until the view has been laid out, so the prepared listener's
        // ratio math sees real widths and heights rather than 0.
        binding.videoView.post {
            initVideo()
        }

        subscribeObservers()

        binding.welcomeComposeContainer.setContent {
            AppTheme {
                // Each callback maps a UI action to a screen launch here, and Google errors are
                // routed to displayCredentialManagerError.
                WelcomeView(
                    signinViewModel = signinViewModel,
                    bottomPadding = bottomPadding.value,
                    showBottomSheetSignUp = showBottomSheetSignUp,
                    showBottomSheetSignIn = showBottomSheetSignIn,
                    onSignUpButtonClicked = { launchSignupScreen() },
                    onForgottenPassword = { launchForgottenPasswordScreen(it) },
                    onShowWebView = { launchWebViewScreen(it) },
                    onGoogleConnect = { signinViewModel.trySignInWithGoogle { displayCredentialManagerError(it) } }
                )
            }
        }

        return view
    }

    /**
     * A NoCredentialException gives the no-account message with an email-button label, and its
     * positive click opens sign-up. A cancellation shows nothing. Any other error gives the
     * generic webservice message with an OK button that only dismisses.
     */
    internal fun displayCredentialManagerError(error: Throwable) {
        val isNoCredential = error is NoCredentialException
        val errorMessage = when {
            isNoCredential -> getString(R.string.signInScreen_google_noAccount)
            // The return leaves the whole function, so the user backing out of the credential
            // picker produces no dialog.
            error is GetCredentialCancellationException -> return
            else -> getLabel(this, R.string.common_webserviceError_text)
        }
        val positiveBtn = when {
            isNoCredential -> getString(R.string.signInScreen_email_button_text)
            else -> getLabel(this, R.string.common_alert_OkButton_text)
        }
        displayErrorDialog(errorMessage, positiveBtn) {
            if (error is NoCredentialException) {
                launchSignupScreen()
            }
        }
    }

    /**
     * A null or blank summary falls back to the generic webservice text. The E_EXISTING_ACCOUNT
     * code swaps the button to the sign-in label, and clicking it moves the user from the sign-up
     * sheet to the sign-in sheet.
     */
    private fun displayGenericError(error: Error?) {
        val errorMessage = error?.summary?.takeIf { it.isNotBlank() }
            ?: getLabel(this, R.string.common_webserviceError_text)
        val errorButton = if (error?.error == "E_EXISTING_ACCOUNT") {
            getLabel(this, R.string.welcomeScreen_signin_button_text)
        } else {
            getLabel(
                this,
                R.string.common_alert_OkButton_text
            )
        }

        displayErrorDialog(errorMessage, errorButton) {
            if (error?.error == "E_EXISTING_ACCOUNT") {
                // Sign-up is cleared before sign-in is set, so the two flags are never both true.
                showBottomSheetSignUp.value = false
                showBottomSheetSignIn.value = true
            }
        }
    }

    /**
     * The positive button runs the caller's action and then dismisses. The negative button does
     * nothing. Any exception while building or showing the dialog is logged, not rethrown.
     */
    private fun displayErrorDialog(errorMessage: String, errorBtn: String, onPositiveClick: () -> Unit) {
        try {
            val dialog = BigDialogFragment.newInstanceSimple(
                getLabel(this, R.string.common_errorView_title_text),
                errorMessage, errorBtn
            )
            dialog.setListener(object : BigDialogFragment.BigDialogFragmentListener {
                override fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                    onPositiveClick()
                    dialog.dismiss()
                }

                override fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                    // No-op
                }
            })
            dialog.show(childFragmentManager, "error-dialog")
        } catch (e: Exception) {
            Timber.e(e, "Error displaying error dialog")
        }
    }

    private fun subscribeObservers() {
        // Data sent
        signinViewModel.postedFormDataState.observe(viewLifecycleOwner) {
            // Only the Completed state is handled; other states are ignored here.
            if (it is DataState.Completed) {
                onDataSent(it.result)
            }
        }
        signinViewModel.uiMutableState.observe(viewLifecycleOwner) {
            if (it is SigninViewModel.UiState.Error) {
                displayGenericError(it.error)
                signinViewModel.resetUiMutable()
            }
        }
    }

    /**
     * A Success of true opens profiling, and a Success of false opens the main screen. A
     * GenericError shows a login error dialog. A null result or any other kind of result does
     * nothing.
     */
    private fun onDataSent(result: NetworkResult<Boolean>?) {
        if (result is NetworkResult.Success) {
            if (result.value) {
                launchProfilingScreen()
            } else {
                launchMainScreen()
            }
        } else if (result is NetworkResult.GenericError) {
            displayLoginError(result.error)
        }
    }

    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Below API 30, the keyboard insets are handled through a global layout listener
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // Only below API 30 does the decor fit system windows and the keyboard listener get
            // attached. Newer versions skip both.
            WindowCompat.setDecorFitsSystemWindows(requireActivity().window, true)
            view.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
        }

        try {
            // The status bar colour is changed only when FlavorUtils.isAppUnique() holds. Failures
            // are logged and do not stop the setup below.
            if (FlavorUtils.isAppUnique()) {
                val window: Window? = activity?.window
                window?.statusBarColor = requireActivity().getColor(R.color.nomad_blue)
            }
        } catch (e: Exception) {
            Timber.e("Could not change status bar color")
        }

        viewModel.trackScreenViewed()
        viewModel.initWithLocalAppConfig(false)
    }

    override fun onDestroyView() {
        // The listener is removed before super.onDestroyView, while the view and its tree observer
        // still exist. The binding is cleared afterwards.
        view?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        super.onDestroyView()
        _binding = null
    }

    // region ---------------- Keyboard height handling ------------------
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        // The padding is the root view height minus the visible window frame height, but never
        // less than paddingMedium in pixels. For example, a root height of 2400 and a visible
        // frame of 1600 give 800 px. A closed keyboard gives a small or zero gap, so the default
        // wins. A null root view gives a negative gap, which also falls back to the default.
        val decorView: View? = activity?.window?.decorView

        val visibleScreenFrame = Rect()
        decorView?.getWindowVisibleDisplayFrame(visibleScreenFrame)

        // Get screen height (in pixels)
        val screenHeight = view?.rootView?.height ?: 0

        // Calculate the height diff of visible screen with screen height to determine the keyboard height
        val minimumKeyboardHeight = screenHeight - visibleScreenFrame.height()

        val defaultKeyboardHeight = dpToPx(context, paddingMedium)

        bottomPadding.value = if (minimumKeyboardHeight > defaultKeyboardHeight) minimumKeyboardHeight else defaultKeyboardHeight
    }

    // endregion

    // region ------------- Video ------------------
    private fun initVideo() {
        try {
            // The URI is built from the package name and the raw resource id looked up by the
            // flavor's filename. getIdentifier returns 0 when no such resource exists.
            binding.videoView.setVideoURI(Uri.parse("android.resource://" + activity?.packageName + "/" + resources.getIdentifier(FlavorUtils.getWelcomeVideoFilename(), "raw", activity?.packageName)))

            binding.videoView.setOnPreparedListener { mediaPlayer ->
                val mediaPlayerWidth = mediaPlayer.videoWidth.toFloat()
                val mediaPlayerHeight = mediaPlayer.videoHeight.toFloat()
                // The view is stretched along one axis so the video's aspect ratio fills it. A
                // 1920x1080 video (1.78) in a 1080x2400 view (0.45) gives scaleX of about 3.95. A
                // 1080x2400 video (0.45) in a 1080x1920 view (0.5625) gives 0.8, so scaleY becomes
                // 1.25.
                val videoRatio = mediaPlayerWidth / mediaPlayerHeight
                val screenRatio = binding.videoView.width.toFloat() / binding.videoView.height.toFloat()
                val scaleX = videoRatio / screenRatio
                // A ratio of exactly 1 falls in this branch and sets scaleX to 1, leaving the view
                // unscaled.
                if (scaleX >= 1f) {
                    binding.videoView.scaleX = scaleX
                } else {
                    binding.videoView.scaleY = 1f / scaleX
                }
                // The video loops and is muted, so it acts only as a background.
                mediaPlayer.isLooping = true
                mediaPlayer.setVolume(0f, 0f)
            }

            // start is called right after the URI is set, and the scaling above applies once the
            // player reports it is prepared.
            binding.videoView.start()
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    // endregion

    // region ------------- Navigation -------------
    internal fun launchSignupScreen() {
        // A null access type is passed when starting the sign-up flow.
        val intent = LoginActivity.getSignupStartingIntentForAccessType(requireContext(), null)
        startActivity(intent)
    }

    internal fun launchForgottenPasswordScreen(email: String?) {
        val intent = LoginActivity.getForgottenPasswordStartingIntent(requireContext(), email)
        startActivity(intent)
    }

    private fun displayLoginError(error: Error?) {
        val errorMessage = ErrorUtils.getErrorMessage(context, error)
        // Unlike displayErrorDialog, this dialog is shown on parentFragmentManager and has no
        // button callback.
        SimpleDialogFragment.newInstance(
            getLabel(this, R.string.common_errorView_title_text),
            errorMessage
        ).show(parentFragmentManager, "SimpleDialogFragment")
    }

    private fun launchMainScreen() {
        val intent = MainActivity.getHomeStartingIntentAsNewNavigation(context)
        startActivity(intent)
    }

    private fun launchProfilingScreen() {
        val intent = LoginActivity.getProfilingStartingIntent(requireContext())
        startActivity(intent)
    }

    internal fun launchWebViewScreen(url: String) {
        // The URL is carried by the WebviewDialog destination and opened through the shared
        // navigateTo helper.
        navigateTo(NavigableDestination.WebviewDialog(url))
    }

    // endregion
}
