/*
 * Turns an alarm broadcast into a posted local notification and, for repeating alarms, schedules
 * the next one. onReceive reads the request code and trigger time from the intent extras. It gates
 * the two partner codes on sponsor data through canDisplay. notification() builds the notification
 * from the title, text and target intent that LocalNotificationsService resolves for that code.
 * The request code is reused as the notification id and as the PendingIntent request code, so a
 * later alarm with the same code replaces the earlier notification.
 */
package com.jaldevan.balthazar.android.core.notifications.local

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider

class LocalNotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A broadcast with a null context or intent is dropped without any work or rescheduling.
        if (context != null && intent != null) {
            // A missing extra gives -1, which fails the `> 0` check below, so nothing is shown or
            // rescheduled.
            val notificationIdentifier = intent.getIntExtra(
                "LOCAL_NOTIFICATION_REQUEST_CODE",
                -1
            )
            // Defaults to -1 when absent; the value is used as the notification time only when
            // positive, and it is the base for the next repeat.
            val triggerTime = intent.getLongExtra(
                "LOCAL_NOTIFICATION_REPEAT_TRIGGER_FIRST",
                -1
            )

            // The cheap identifier check runs first, so canDisplay never sees a missing or
            // non-positive code.
            if (notificationIdentifier > 0 && canDisplay(context, notificationIdentifier)) {
                val notification = notification(
                    context,
                    notificationIdentifier,
                    triggerTime,
                    intent
                )
                // Null means no description or target intent was resolved; the analytics event is
                // tracked only when something was actually posted.
                if (notification != null) {
                    (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(
                        notificationIdentifier,
                        notification
                    )
                    AnalyticsUtils.trackSendLocalNotification(
                        ServiceProvider.getCoreService(
                            FeatureCore.ANALYTICS
                        ) as IAnalyticsManager
                    )
                }

                // This runs whether or not a notification was built, so a repeating alarm keeps
                // its schedule even when the content is missing this time.
                val repeatInterval =
                    intent.getLongExtra("LOCAL_NOTIFICATION_REPEAT_INTERVAL", -1)
                if (repeatInterval > 0) {
                    // Schedule the next occurrence one interval after this trigger time
                    val repeatTriggerTime = triggerTime + repeatInterval
                    // Example: a trigger time of 1000 with an interval of 600 schedules the next
                    // alarm at 1600.
                    LocalNotificationsService(context).createLocalRepeatingNotification(
                        notificationIdentifier,
                        repeatTriggerTime,
                        repeatInterval
                    )
                }
            }
        }
    }

    private fun notification(
        context: Context,
        identifier: Int,
        triggerTime: Long,
        intent: Intent
    ): Notification? {
        val notificationTitle = LocalNotificationsService.notificationTitle(context, identifier)
        val parameterForDescription =
            intent.getStringExtra("EXTRA_PARAMETER_FOR_DESCRIPTION_LABEL")
        val notificationDesc =
            LocalNotificationsService.notificationDesc(context, identifier, parameterForDescription)
        // This is the default target; it is replaced when the broadcast carries a content id.
        var notificationIntent =
            LocalNotificationsService.notificationIntent(context, identifier)

        if (intent.hasExtra("EXTRA_CONTENT_ID")) {
            val contentId =
                intent.getStringExtra("EXTRA_CONTENT_ID")
            notificationIntent = LocalNotificationsService.notificationIntent(context, identifier, contentId)
        }

        // The title is not checked, so a notification can be built with a null title as long as
        // the text and the target are present.
        if (notificationDesc != null && notificationIntent != null) {

            val notificationBuilder = NotificationCompat.Builder(
                context,
                "default_channel"
            ).apply {
                setContentTitle(notificationTitle)
                setContentText(notificationDesc)
                setContentInfo(notificationDesc)
                setStyle(NotificationCompat.BigTextStyle().bigText(notificationDesc))
                setAutoCancel(true)
                setChannelId("default_channel")
            }

            // Otherwise the builder keeps its own default timestamp instead of the scheduled time.
            if (triggerTime > 0) {
                notificationBuilder.setWhen(triggerTime)
            }

            // The title is added to the target intent before it is wrapped, so the opened activity
            // can read it.
            notificationIntent.putExtra(
                "EXTRA_LOCAL_NOTIFICATION_TITLE",
                notificationTitle
            )

            notificationBuilder.setSmallIcon(R.drawable.ic_notification)
            // With FLAG_UPDATE_CURRENT, an existing PendingIntent for the same request code gets
            // the new extras instead of keeping stale ones.
            notificationBuilder.setContentIntent(
                PendingIntent.getActivity(
                    context, identifier, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
            return notificationBuilder.build()
        }

        return null
    }

    /**
     * Only the two partner request codes are gated; every other identifier passes.
     */
    private fun canDisplay(context: Context, identifier: Int): Boolean {
        // These notifications are only shown when sponsor information is available
        if (LocalNotificationsService.LOCAL_NOTIFICATION_PARTNER_REQUEST_CODE == identifier
            || LocalNotificationsService.LOCAL_NOTIFICATION_PARTNER_AGENDA_REQUEST_CODE == identifier
        ) {
            val businessService =
                ServiceProvider.getOptionalFeatureService(FeatureOptional.BUSINESS) as IBusinessService?
            if (businessService == null || !businessService.hasSponsorInfos()) {
                return false
            }
        }
        return true
    }
}
