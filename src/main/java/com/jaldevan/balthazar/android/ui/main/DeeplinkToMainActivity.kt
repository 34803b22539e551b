/*
 * Routes an incoming deeplink to the next screen: the data-migration screen when a migration is
 * pending, the auth-token screen for token deeplinks, or the main screen. As task root it shows a
 * loader. Otherwise it uses a transparent theme and tries to handle the deeplink in place. If the
 * deeplink's content is missing, it runs a foreground partial synchronization and, as the
 * synchronization callback, reopens the stored URL once the sync completes. The fields
 * routedIntent and pendingDeeplink carry state between lifecycle callbacks and synchronization
 * callbacks.
 */
package com.jaldevan.balthazar.android.ui.main

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.jaldevan.balthazar.android.BuildConfig
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.core.migration.AppUpdateManager
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationCallback
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.databinding.ActivitySingleFragmentWithLoaderAndErrorBinding
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.AppUpdateActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.login.authToken.AuthTokenFromDeeplinkActivity
import timber.log.Timber

class DeeplinkToMainActivity : BaseMvpActivity<Mvp.IPresenter<*>>(), ISynchronizationCallback {

    private lateinit var binding: ActivitySingleFragmentWithLoaderAndErrorBinding
    private var appUpdateManager: AppUpdateManager? = null
    private var pendingDeeplink: String? = null
    private var routedIntent: Intent? = null

    /**
     * Deeplinks that DeeplinkUtils treats as usable without login make this activity report itself
     * as not connected.
     */
    override fun isConnectedActivity(): Boolean = !DeeplinkUtils.isDeeplinkWithoutLoggedIn(intent, this)

    /**
     * There is no presenter, so all routing logic lives in this activity.
     */
    override fun createPresenter(): Mvp.IPresenter<*>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            installSplashScreen()
        }
        // The binding is inflated only in this branch, so code reached when the activity is not
        // task root must never touch the lateinit binding.
        if (isTaskRoot) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
            binding = ActivitySingleFragmentWithLoaderAndErrorBinding.inflate(layoutInflater)
            setContentView(binding.root)
            binding.progressBar.visibility = View.VISIBLE
        } else {
            setTheme(R.style.Theme_Transparent)
            super.onCreate(savedInstanceState)
        }
        // Set after super.onCreate and before onStart, so the manager is already non-null when
        // onStart first routes.
        appUpdateManager = AppUpdateManager(this@DeeplinkToMainActivity, BuildConfig.VERSION_NAME)
        (ServiceProvider.getCoreService(FeatureCore.APP_CONFIG) as IAppConfigurationService).refreshAppConfigurations()
    }

    override fun onStart() {
        super.onStart()
        // Each intent is routed once: a restart while a sync is awaited does not route it again.
        if (intent !== routedIntent) redirectToNextActivity(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // After setIntent, the later onStart sees an intent identical to routedIntent, so this
        // intent is routed only once, here.
        setIntent(intent)
        redirectToNextActivity(intent)
    }

    private fun redirectToNextActivity(intent: Intent?) {
        // Recorded before any branch runs, including branches that finish the activity.
        routedIntent = intent
        // Migration takes precedence over auth tokens, and auth tokens over the main screen. Each
        // target receives the original data and extras so it can keep handling the deeplink.
        if (appUpdateManager != null && appUpdateManager!!.isDataMigrationNeeded()) {
            val startingIntent = AppUpdateActivity.getStartingIntent(this)
            startingIntent.data = intent?.data
            intent?.extras?.let { startingIntent.putExtras(it) }
            startActivity(startingIntent)
            finish()
        } else if (DeeplinkUtils.isDeeplinkAuthToken(intent, this)) {
            val startingIntent = Intent(this, AuthTokenFromDeeplinkActivity::class.java)
            startingIntent.data = intent?.data
            intent?.extras?.let { startingIntent.putExtras(it) }
            startActivity(startingIntent)
            finish()
        } else {
            redirectToMainActivity(intent)
        }
    }

    private fun redirectToMainActivity(intent: Intent?) {
        // Reads the activity's own intent rather than the parameter. The two match because
        // onNewIntent calls setIntent before routing.
        checkComingFromFentenoDeeplink()
        // A share deeplink that is not task root skips the main screen and is processed in place.
        // Being task root always goes to the main screen.
        if ((DeeplinkUtils.canRedirectToOtherTab(intent) && !DeeplinkUtils.isShareDeeplink(this, intent)) || isTaskRoot) {
            doRedirectToMainActivity(intent)
            finish()
        } else {
            pendingDeeplink = intent?.dataString
            // A true result finishes at once. The lambda runs only when the content is
            // unavailable, keeping the activity open while it syncs.
            val processResult: Boolean = DeeplinkUtils.processDeeplinkForActivity(intent, this) {
                Timber.w("onDeeplinkContentNotAvailable")
                pendingDeeplink = intent?.dataString
                if (pendingDeeplink == null) {
                    finish()
                } else {
                    forceForegroundSynchronizationForDeeplink(pendingDeeplink!!)
                }
            }
            if (processResult) {
                finish()
            }
        }
    }

    private fun forceForegroundSynchronizationForDeeplink(deeplink: String) {
        // The first matching path segment wins: three segments map to the business sync, and
        // anything else maps to the edito sync.
        val synchroType =
            when {
                deeplink.contains(getString(com.jaldevan.testsdefrancaisv2.R.string.app_deeplink_myfuturebox_path_segment)) -> SynchronizationType.SYNCHRO_TYPE_BUSINESS
                deeplink.contains(getString(com.jaldevan.testsdefrancaisv2.R.string.app_deeplink_sponsorinfos_path_segment)) -> SynchronizationType.SYNCHRO_TYPE_BUSINESS
                deeplink.contains(getString(com.jaldevan.testsdefrancaisv2.R.string.app_deeplink_event_path_segment)) -> SynchronizationType.SYNCHRO_TYPE_BUSINESS
                else -> SynchronizationType.SYNCHRO_TYPE_EDITO
            }
        // The dialog is shown before the sync starts and is hidden again in both the completion
        // and failure callbacks.
        toggleSynchronizationDialog(true)
        val library = ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService
        val userContentToSync = library.getUserContentToSync()
        (ServiceProvider.getCoreService(FeatureCore.SYNCHRONIZATION) as SynchronizationService).startPartialSynchronizationForegound(
            synchroType,
            userContentToSync,
            this
        )
    }

    override fun onSynchronizationProgressChanged(progressPercentage: Int) {
        displaySynchronizationDialogProgress(progressPercentage)
    }

    override fun onSynchronizationCompleted() {
        toggleSynchronizationDialog(false)
        // An empty or null deeplink is not relaunched, but the activity finishes in every case.
        if (!pendingDeeplink.isNullOrEmpty()) {
            launchUrlIntent(pendingDeeplink)
        }
        finish()
    }

    override fun onSynchronizationFailed(error: Error?) {
        // A failed sync drops the pending deeplink without reopening it.
        toggleSynchronizationDialog(false)
        finish()
    }

    private fun doRedirectToMainActivity(intent: Intent?) {
        val startingIntent = MainActivity.getHomeStartingIntentAfterDeeplink(this)
        // NEW_TASK together with CLEAR_TASK clears the existing task, so MainActivity becomes its
        // new root.
        startingIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startingIntent.data = intent?.data
        intent?.extras?.let { startingIntent.putExtras(it) }
        startActivity(startingIntent)
    }

    private fun checkComingFromFentenoDeeplink() {
        intent?.data?.let {
            try {
                if (it.toString().contains("/" + getString(com.jaldevan.testsdefrancaisv2.R.string.app_deeplink_fenteno_path_segment) + "/")) {
                    val deeplinkUrl = it.toString().replace(getString(com.jaldevan.testsdefrancaisv2.R.string.app_deeplink_host) + "/", "")
                    (ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager)
                        .handlePurchaseDeeplink(deeplinkUrl)
                }
            } catch (e: Exception) {
                // Any exception is logged and swallowed, so routing to the main screen continues.
                Timber.e("Error Purchase deeplink")
            }
        }
    }
}
