/*
 * Handles an auth-token deep link by parsing the token and family parent token from the intent URI
 * and passing them to AuthTokenViewModel, which runs on every onStart and every new intent. Before
 * that, onStart may place a welcome fragment behind the progress bar. The activity observes
 * postAuthTokenState: loading shows the progress bar, failure hides it and opens an error dialog,
 * and success picks a destination from the URI and finishes. onNewIntent stores the new intent so
 * later reads of the URI see the latest one.
 */
package com.jaldevan.balthazar.android.ui.login.authToken

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.databinding.ActivitySingleFragmentWithLoaderAndErrorBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory
import com.jaldevan.balthazar.android.ui.login.welcome.WelcomeVideoFragment
import com.jaldevan.balthazar.android.ui.main.DeeplinkUtils
import com.jaldevan.testsdefrancaisv2.R
import timber.log.Timber

class AuthTokenFromDeeplinkActivity : BaseActivity() {

  private lateinit var binding: ActivitySingleFragmentWithLoaderAndErrorBinding
  private val viewModel: AuthTokenViewModel by viewModels { LoginViewModelsFactory(baseContext) }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivitySingleFragmentWithLoaderAndErrorBinding.inflate(layoutInflater)
    setContentView(binding.root)
    // Observers are attached here, before onStart first calls handleDeeplink, so states posted for
    // that call reach them.
    subscribeObservers()
  }

  override fun onStart() {
    super.onStart()

    binding.progressBar.tint(Color.WHITE)

    // The extra defaults to false, so only intents built with fromWelcomeScreen set to true skip
    // the welcome fragment.
    @Suppress("CascadeIf")
    if (intent == null || intent.getBooleanExtra(EXTRA_FROM_WELCOME_SCREEN, false)) {
      // Do nothing when there is no intent or the welcome screen is already shown.
    } else {
      val welcomeFragment = FlavorUtils.getWelcomeFragment(this)
      supportFragmentManager
        .beginTransaction()
        .replace(com.jaldevan.balthazar.android.R.id.fragment_container, welcomeFragment)
        .commitAllowingStateLoss()

      if (welcomeFragment is WelcomeVideoFragment && FlavorUtils.isAppUnique()) {
        setTheme(com.jaldevan.balthazar.android.R.style.AppTheme_Translucent)
        // The no-limits layout flag is only applied on API 30 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
          window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
          )
        }
        binding.activityToolbar.visibility = View.GONE
      }
    }

    // This runs on every onStart, whether or not the welcome branch ran, so the token is processed
    // again each time the activity comes back to the foreground.
    handleDeeplink(intent)
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    // Without setIntent, onStart and the Success branch would keep reading the URI of the
    // launching intent instead of this one.
    setIntent(intent)
    handleDeeplink(intent)
  }

  private fun handleDeeplink(intent: Intent?) {
    // With a null intent, intentData is null and both helpers below receive null.
    val intentData: Uri? = intent?.data
    val deeplinkPathSegment = getString(R.string.app_deeplink_auth_token_segment)
    viewModel.processDeeplink(
      tokenFromDeeplink = IntentUtils.getIdFromDeeplinkUri(intentData, deeplinkPathSegment),
      familyToken = DeeplinkUtils.findQueryValue(intentData?.toString(), "familyParentToken")
    )
  }

  private fun subscribeObservers() {
    // The activity is the lifecycle owner, so states are delivered only while it is started.
    viewModel.postAuthTokenState.observe(this) { networkState ->
      when (networkState) {
        RemoteDataState.Loading -> toggleProgress(true)
        is RemoteDataState.Failure -> {
          toggleProgress(false)
          displayTokenError(networkState.error)
        }
        is RemoteDataState.Success -> {
          // Reads the activity's own intent, which onNewIntent keeps current through setIntent.
          val intentData: Uri? = intent?.data
          // The selectedUserContent query value picks the destination: present opens the course
          // and quiz tab with that id, absent opens the main screen.
          val selectedUserContent = DeeplinkUtils.findQueryValue(intentData?.toString(), "selectedUserContent")
          if (selectedUserContent != null) {
            redirectToSelectedUserContent(selectedUserContent)
          } else {
            redirectToMainScreen()
          }
        }
        else -> {
          // Do nothing.
        }
      }
    }
  }

  private fun toggleProgress(isLoading: Boolean) {
    val visibility = if (isLoading) View.VISIBLE else View.GONE
    binding.progressBar.visibility = visibility
  }

  private fun redirectToMainScreen() {
    launchMainScreenAsNewNavigation()
    // Finishing removes this activity so back navigation does not return to the deep link handler.
    finish()
  }

  private fun redirectToSelectedUserContent(selectedUserContent: String) {
    navigateTo(
      destination = NavigableDestination.Main(
        asNewNavigation = true,
        targetTabContentType = ContentType.COURSE_AND_QUIZ,
        selectedContentId = selectedUserContent
      )
    )
    finish()
  }

  private fun displayTokenError(error: Error?) {
    // A null message from ErrorUtils becomes an empty message rather than a null argument.
    val errorMessage: CharSequence = ErrorUtils.getErrorMessage(this, error).orEmpty()
    val errorDialog = BigDialogFragment.newInstance(
      title = getString(R.string.common_errorView_title_text),
      message = errorMessage,
      confirmButtonText = getString(R.string.common_alert_OkButton_text),
      negativeButtonText = null,
      layoutResId = R.layout.dialog_simple
    )
    // show commits a fragment transaction, which can throw once the activity state is saved; the
    // failure is only logged and no dialog appears.
    try {
      @Suppress("DEPRECATION")
      errorDialog.show(supportFragmentManager, "dialog_error")
    } catch (e: Exception) {
      Timber.e("Could not display error dialog")
    }
  }

  override fun isConnectedActivity(): Boolean = false

  companion object {

    private const val EXTRA_FROM_WELCOME_SCREEN = "EXTRA_FROM_WELCOME_SCREEN"

    fun getSignInStartingIntent(context: Context?, intentData: Uri, fromWelcomeScreen: Boolean): Intent {
      val intent = Intent(context, AuthTokenFromDeeplinkActivity::class.java)
      intent.data = intentData
      intent.putExtra(EXTRA_FROM_WELCOME_SCREEN, fromWelcomeScreen)
      // NEW_TASK with CLEAR_TASK starts this activity as the root of a fresh task, clearing
      // activities already in it.
      intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
      return intent
    }
  }

}
