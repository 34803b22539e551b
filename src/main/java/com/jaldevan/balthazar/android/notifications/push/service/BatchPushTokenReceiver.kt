/*
 * Passes the push token from a registration broadcast to an optional callback, and logs rather
 * than throws if reading it fails.
 */
package com.jaldevan.balthazar.android.notifications.push.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import timber.log.Timber

class BatchPushTokenReceiver(private val onPushTokenReceived: ((pushToken: String?) -> Unit)?) :
    BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null) {
            try {
                // The token is null when the extra is missing, and it is passed on unchanged.
                val pushToken = intent.getStringExtra("registration_id")
                onPushTokenReceived?.invoke(pushToken)
            } catch (e: Exception) {
                Timber.e("Could not fetch FCM Push Token")
            }
        }
    }
}
