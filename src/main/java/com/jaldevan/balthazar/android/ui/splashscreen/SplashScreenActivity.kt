/*
 * Shows the launch splash, logs an analytics event when the app is opened from a notification, and
 * then routes on. If a data migration is needed, it goes to the update screen; otherwise it goes
 * to the first activity. The splash install or theme, the deferred deeplink check, the status bar
 * color and the notification tracking all run before super.onCreate. A performance trace spans the
 * whole of onCreate.
 */
package com.jaldevan.balthazar.android.ui.splashscreen

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.google.firebase.perf.FirebasePerformance
import com.jaldevan.balthazar.android.BuildConfig
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.core.migration.AppUpdateManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.AppUpdateActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.main.DeeplinkUtils
import android.content.Intent

class SplashScreenActivity : BaseMvpActivity<Mvp.IPresenter<*>>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The trace is stopped at the very end of onCreate, so it measures both the setup and the
        // routing decision.
        val trace = FirebasePerformance.startTrace("SplashscreenActivity_onCreate")
        // Handle the splash screen transition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            installSplashScreen()
        } else {
            setTheme(R.style.AppTheme)
        }
        DeeplinkUtils.checkHasOnelinkDeferred(this)

        // Use a specific status bar color when the app main color is the default orange
        if (ContextCompat.getColor(this, com.jaldevan.testsdefrancaisv2.R.color.nomad_orange) ==
            ContextCompat.getColor(this,R.color.appConfigMainColor)) {
            window.statusBarColor = Color.parseColor("#ee9067")
        }
        // This reads the intent that launched the splash, so the open is tracked before any
        // redirect happens.
        checkComingFromBatchPushNotification(intent)

        super.onCreate(savedInstanceState)

        // check if Data migration is Needed
        // if yes, redirect to AppUpdateActivity
        if (AppUpdateManager(this, BuildConfig.VERSION_NAME).isDataMigrationNeeded()) {
            startActivity(AppUpdateActivity.getStartingIntent(this))
            // Finishing here takes the splash off the back stack, so pressing back from the update
            // screen does not return to it.
            finish()
        } else {
            redirectToFirstActivityAndFinish(null)
        }
        trace.stop()
    }

    private fun checkComingFromBatchPushNotification(intent: Intent?) {
        // A push notification title takes precedence, and the local notification extra is checked
        // only when no push title is present. With a null intent or neither extra, nothing is
        // tracked.
        if (intent != null && intent.hasExtra("EXTRA_PUSH_NOTIFICATION_TITLE")) {
            val analyticsService = ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager
            AnalyticsUtils.trackOpenPushNotification(
                analyticsService,
                intent.getStringExtra("EXTRA_PUSH_NOTIFICATION_TITLE")
            )
        } else if (intent != null && intent.hasExtra("EXTRA_LOCAL_NOTIFICATION_TITLE")) {
            val analyticsService = ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager
            AnalyticsUtils.trackOpenLocalNotification(analyticsService)
        }
    }

    /**
     * The splash reports itself to the base activity as not connected.
     */
    override fun isConnectedActivity(): Boolean {
        return false
    }

    /**
     * No presenter is created, because all the splash logic lives in onCreate.
     */
    override fun createPresenter(): Mvp.IPresenter<*>? {
        return null
    }
}
