/*
 * Receives the broadcast sent after the user picks a target in a share chooser. It turns the
 * chosen component into a short share-target label and writes it as "ShareWith" into an AppEvent
 * carried in the intent. It then tracks that event and starts syncing pending events. Any
 * throwable is logged and swallowed, so onReceive never throws.
 */
package com.jaldevan.balthazar.android.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider

import timber.log.Timber

class ChooserSelectionReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        try {
            var chosenAppTarget: String? = "slack"

            val intentExtras = intent.extras
            // If the extra is missing, toString gives the text "null", which matches none of the
            // checks below and becomes the label itself.
            val stringExtras = intentExtras?.get("android.intent.extra.CHOSEN_COMPONENT").toString()

            // Checks run in this order, ignore case, and stop at the first match. For example,
            // "com.whatsapp" gives "whatsapp", and a component containing both "sms" and "slack"
            // gives "sms".
            if (stringExtras.contains("facebook", true))
                chosenAppTarget = "facebook"
            else if (stringExtras.contains("twitter", true))
                chosenAppTarget = "twitter"
            else if (stringExtras.contains("whatsapp", true))
                chosenAppTarget = "whatsapp"
            else if (stringExtras.contains("com.google.android.apps.messaging", true) || stringExtras.contains(
                    "sms",
                    true
                )
            )
                chosenAppTarget = "sms"
            else if (stringExtras.contains("slack", true))
                chosenAppTarget = "slack"
            else if (stringExtras.contains("com.google.android.gm", true))
                chosenAppTarget = "mail"
            else
                // Unknown target: keep the raw chosen component
                chosenAppTarget = stringExtras

            var pendingAppEvent: AppEvent? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    intent.getParcelableExtra("pending_app_event", AppEvent::class.java)
                else
                    intent.getParcelableExtra("pending_app_event")

            pendingAppEvent?.let { data ->
                if (chosenAppTarget != null && data.eventData != null)
                    data.eventData?.set("ShareWith", chosenAppTarget)
            }
            pendingAppEvent = pendingAppEvent?.copy()

            pendingAppEvent?.let { event ->
                val appEventsService = ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService
                appEventsService.trackAppEvent(event)
                appEventsService.syncPendingAppEventsAsync()
            }
        } catch (throwable: Throwable) {
            Timber.e(throwable)
        }
    }
}
