/*
 * Shows the welcome screen with a sign-up and a sign-in button, and picks what each does from
 * FlavorUtils.isAppGAR() and the app configuration held by WelcomeViewModel. A click goes to a
 * handler, which asks the view model for a sign-up or login URL. Depending on that URL, the
 * handler opens an in-app destination, an external URL, a full-screen webview, or an error dialog
 * that asks for the configuration again. The binding is only usable between onCreateView and
 * onDestroyView.
 */
package com.jaldevan.balthazar.android.ui.login.welcome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager

import androidx.fragment.app.viewModels

import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.databinding.FragmentWelcomeSimpleBinding
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.ConnectivityUtils
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.login.LoginActivity
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.webview.WebviewFullScreenActivity
import com.jaldevan.balthazar.android.user.model.MemberAccessType
import com.jaldevan.testsdefrancaisv2.R as AppR

import timber.log.Timber

class WelcomeSimpleFragment : BaseMvvmFragment() {

    /**
     * Holds the binding only while the view exists; the binding getter throws if it is read before
     * onCreateView or after onDestroyView.
     */
    private var _binding: FragmentWelcomeSimpleBinding? = null
    private val binding get() = _binding!!

    /**
     * Built lazily by LoginViewModelsFactory with requireContext(), so the first access must
     * happen while the fragment is attached. Creating it runs WelcomeViewModel's init, which sends
     * the welcome page and starts a configuration refresh.
     */
    private val viewModel: WelcomeViewModel by viewModels { LoginViewModelsFactory(requireContext()) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentWelcomeSimpleBinding.inflate(inflater, container, false)
        val fragmentView = binding.root
        if(!FlavorUtils.isAppGAR()) {
            val containerView = fragmentView.findViewById<View>(R.id.container)
            containerView.setBackgroundColor(AppThemeManager.getMainColor())
        }

        if(FlavorUtils.isAppGAR()) {
            // The footer link text is passed as a format argument to the footer text, and then
            // that same link text is underlined inside the sign-in button.
            UIUtils.underlinePartialTextView(binding.welcomeSignInButton, getLabel(this, AppR.string.gar_welcome_footer_text, getLabel(this, AppR.string.gar_welcome_footer_link_text)), getLabel(this, AppR.string.gar_welcome_footer_link_text))
            //Logo
            val logoImageView = fragmentView.findViewById<ShapeableImageView>(R.id.img_logo)
            logoImageView.setImageResource(R.drawable.alias_logo_splashscreen)
            // Rounds all logo corners by 8 converted through getAsPx, because the shape model
            // needs pixels.
            logoImageView.shapeAppearanceModel = logoImageView.shapeAppearanceModel
                .toBuilder()
                .setAllCorners(CornerFamily.ROUNDED, 8.getAsPx().toFloat())
                .build()
        }

        // In the GAR flavor the sign-up button does a URL login instead of a sign-up.
        binding.welcomeSignUpButton.setOnClickListener {
            if (!FlavorUtils.isAppGAR()) {
                onSignUpButtonClicked()
            } else {
                onSignInGarButtonClicked();
            }
        }
        binding.welcomeSignInButton.setOnClickListener {
            onSignInButtonClicked()
        }
        return fragmentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding so the fragment does not keep the destroyed view hierarchy.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A failure here is only logged, so the screen still opens with the default status bar.
        try {
            activity?.window?.let { window ->
                window.statusBarColor = AppThemeManager.getMainColor()
            }
        } catch (ex: Exception) {
            Timber.e("Could not change status bar color")
        }

        // Passing false makes mustLogWithUrl() return false, so onSignInButtonClicked opens the
        // native sign-in activity.
        viewModel.initWithLocalAppConfig(false);
    }

    private fun launchSignupScreen(accessType: MemberAccessType) {
        startActivity(LoginActivity.getSignupStartingIntentForAccessType(requireContext(), accessType))
    }

    private fun launchLoginUrl(loginUrl: String) {
        // Cookies are removed unless the configuration sets keepCookies; with no configuration
        // loaded, mustKeepCookies() is false and they are removed too.
        if (!viewModel.mustKeepCookies()) {
            try {
                CookieManager.getInstance().removeAllCookies(null)
            } catch (ex: Exception) {
                Timber.e(ex, "Error cleaning webviews cookies before login url")
            }
        }

        WebviewFullScreenActivity.start(context, loginUrl, "")
    }

    /**
     * Analytics is recorded first. A missing configuration or a null or empty signupUrl leads to
     * the in-app Signup destination; any other value opens as an external URL.
     */
    fun onSignUpButtonClicked() {
        viewModel.onSignupButtonClicked()

        //check if external signup url is defined or not
        viewModel.getSignupUrl()?.let { signupUrl ->
            if (signupUrl.isNullOrEmpty()) {
                navigateTo(NavigableDestination.Signup())
            } else {
                // For example, a signupUrl of "  " is not empty and gets here, but
                // launchSignupScreen ignores it as blank, so nothing happens.
                launchSignupScreen(signupUrl)
            }
        } ?: run {
            navigateTo(NavigableDestination.Signup())
        }
    }

    /**
     * With no login URL, a configuration refresh is requested and the error dialog is shown;
     * otherwise the URL opens in the full-screen webview.
     */
    fun onSignInGarButtonClicked() {
        val loginUrl = viewModel.getLoginUrl()
        loginUrl.let {
            if (loginUrl.isNullOrEmpty()) {
                viewModel.retryAppConfigurationsClicked()
                displayErrorNoAppConfigurations()
            } else {
                launchLoginUrl(loginUrl)
            }
        }
    }

    /**
     * The view model's flag decides between the URL login, handled the same way as in the GAR
     * handler, and the native sign-in activity.
     */
    fun onSignInButtonClicked() {
        //check if external login url is defined or not
        if (viewModel.mustLogWithUrl()) {
            val loginUrl = viewModel.getLoginUrl()
            loginUrl.let {
                if (loginUrl.isNullOrEmpty()) {
                    viewModel.retryAppConfigurationsClicked()
                    displayErrorNoAppConfigurations()
                } else {
                    launchLoginUrl(loginUrl)
                }
            }
        } else {
            startActivity(LoginActivity.getSigninStartingIntent(requireContext()))
        }
    }

    /**
     * Blank URLs are ignored silently, and a failure to start the URL intent is only logged.
     */
    private fun launchSignupScreen(url: String) {
        if (url.isNotBlank()) {
            try {
                val urlIntent = IntentUtils.createUrlIntent(url)
                startActivity(urlIntent)
            } catch (ex: Exception) {
                Timber.e("Could not open sign-up url")
            }
        }
    }

    /**
     * The message is the webservice error when the device is online and the no-internet text when
     * it is offline. The positive button asks for the configuration again, and the negative button
     * closes the dialog.
     */
    private fun displayErrorNoAppConfigurations() {
        val title = getLabel(this, AppR.string.common_errorView_title_text)

        val message: String
        if (ConnectivityUtils.isOnline(requireContext())) {
            message = getLabel(this, AppR.string.common_webserviceError_text)
        } else {
            message = getLabel(this, AppR.string.common_noInternet_text)
        }
        val buttonText = getLabel(this, AppR.string.common_alert_OkButton_text)

        val dialogFragment = BigDialogFragment.newInstanceSimple(title, message, buttonText)
        dialogFragment.setListener(object : BigDialogFragment.BigDialogFragmentListener {
            override fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                viewModel.retryAppConfigurationsClicked()
            }

            override fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                dialogFragment.dismissAllowingStateLoss()
            }
        })
        dialogFragment.show(childFragmentManager, "SimpleDialogFragment")
    }

}
