package com.jaldevan.balthazar.android.ui.main

import android.app.Activity

import com.jaldevan.balthazar.android.ui.splashscreen.SplashScreenActivity

class OnelinkDeferredHandler(private val activity: Activity) : (String) -> Unit {
    override fun invoke(deeplinkDeferredValue: String) {
        // Stored before the check, so it stays pending whenever this activity cannot consume it
        // right away.
        DeeplinkUtils.pendingDeferedDeeplink = deeplinkDeferredValue
        // On the splash screen, deeplinks that don't need a logged-in user are consumed right away
        if (activity is SplashScreenActivity && DeeplinkUtils.isDeeplinkWithoutLoggedIn(activity, DeeplinkUtils.pendingDeferedDeeplink)) {
            DeeplinkUtils.consumePendingDeeplinkDiffered(activity)
        }
    }
}
