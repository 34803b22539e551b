/*
 * Stateless result callback for the update flow that only logs, at info level, result codes other
 * than RESULT_OK; an OK result is silently accepted.
 */
package com.jaldevan.balthazar.android.ui.main

import android.app.Activity

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

import timber.log.Timber

object UpdateFlowResultCallback : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) {
            Timber.i("Update flow! Result code: " + result.resultCode.toString())
        }
    }
}
