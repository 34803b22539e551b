package com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors

import android.content.Intent

/**
 * Work added to every BaseActivity from outside: it hears the activity's lifecycle and new
 * intents.
 */
interface IActivityBehavior {
    fun onActivityState(state: ActivityState)

    fun onActivityNewIntent(intent: Intent) {}
}
