/*
 * Hosts the welcome screen. It picks a flavor-specific fragment and, for one flavor case, switches
 * to a translucent window without layout limits, then inflates the layout and places the fragment.
 * Debug builds also get a debug-options entry. Last, it asks for notification permission when that
 * optional service is present. It creates no presenter and reports itself as not connected.
 */
package com.jaldevan.balthazar.android.ui.login.welcome

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.jaldevan.balthazar.android.BuildConfig
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.debug.DebugOptionsActivity

class WelcomeActivity: BaseMvpActivity<Mvp.IPresenter<*>>() {

    companion object {

        @JvmStatic
        fun start(context: Context, startNewTask: Boolean) {
            val intent = getStartingIntent(context, startNewTask)
            context.startActivity(intent)
        }

        @JvmStatic
        fun getStartingIntent(context: Context, createNewTask: Boolean): Intent {
            val intent = Intent(context, WelcomeActivity::class.java)
            // With NEW_TASK and CLEAR_TASK, the welcome screen becomes the only activity of a
            // fresh task. NEW_TASK also lets a non-activity context start it.
            if (createNewTask) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            return intent
        }

    }

    override fun createPresenter(): Mvp.IPresenter<*>? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val welcomeFragment = FlavorUtils.getWelcomeFragment(this)
        // The theme is set after super.onCreate but before setContentView, so the translucent
        // theme still applies to the inflated layout. It is used only for the video fragment in
        // the unique-app flavor.
        if(welcomeFragment is WelcomeVideoFragment && FlavorUtils.isAppUnique()){
            setTheme(R.style.AppTheme_Translucent)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                )
            }
        }

        setContentView(R.layout.activity_welcome)

        // commitAllowingStateLoss lets the replace go through even after state was saved, but the
        // change may be lost on restore.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, welcomeFragment)
                .commitAllowingStateLoss()

        if (BuildConfig.DEBUG) {
            findViewById<View>(R.id.welcome_debug_button).apply {
                setOnClickListener {
                    DebugOptionsActivity.start(this@WelcomeActivity)
                }
                visibility = View.VISIBLE
            }
        }

        // The service is null when the push-notification feature is unavailable, and then no
        // permission request is made.
        val pushNotificationService: PushNotificationService? = ServiceProvider.getOptionalFeatureService(FeatureOptional.PUSH_NOTIFICATIONS)
        pushNotificationService?.requestNotificationPermission(this)
    }

    override fun isConnectedActivity(): Boolean {
        return false
    }

}
