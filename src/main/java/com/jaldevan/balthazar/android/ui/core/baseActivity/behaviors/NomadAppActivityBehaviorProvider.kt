/*
 * Connects the optional push notification service to activity lifecycles. For each activity it
 * builds one behavior bound to that activity, and the behavior forwards lifecycle steps and new
 * intents to the service together with the activity.
 */
package com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors

import android.content.Intent
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity

/**
 * The behaviors every activity of the app has: the push SDK hears each activity's start, stop,
 * destruction and new intents. Without the push feature, activities get no behavior.
 */
object NomadAppActivityBehaviorProvider : IActivityBehaviorProvider {

    override fun getBehaviorsForActivity(activity: BaseActivity): List<IActivityBehavior> {
        // The service is looked up on every call rather than cached, so the result follows
        // whatever ServiceProvider returns at that moment.
        val pushNotificationService = ServiceProvider.getOptionalFeatureService<PushNotificationService>(
            FeatureOptional.PUSH_NOTIFICATIONS
        ) ?: return emptyList()
        return listOf(PushNotificationActivityBehavior(activity, pushNotificationService))
    }

    /**
     * Holds a reference to the activity it was made for, so each instance belongs to exactly one
     * activity.
     */
    private class PushNotificationActivityBehavior(
        private val activity: BaseActivity,
        private val pushNotificationService: PushNotificationService
    ) : IActivityBehavior {

        override fun onActivityState(state: ActivityState) {
            // The else branch drops every other state, so a state later added to ActivityState
            // needs no change here but also never reaches the service.
            when (state) {
                ActivityState.START -> pushNotificationService.onActivityStart(activity)
                ActivityState.STOP -> pushNotificationService.onActivityStop(activity)
                ActivityState.DESTROY -> pushNotificationService.onActivityDestroy(activity)
                else -> {}
            }
        }

        /**
         * New intents are forwarded whatever the current lifecycle state, together with the
         * activity that received them.
         */
        override fun onActivityNewIntent(intent: Intent) {
            pushNotificationService.onActivityNewIntent(activity, intent)
        }
    }
}
