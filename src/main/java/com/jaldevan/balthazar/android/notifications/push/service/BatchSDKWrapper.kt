/*
 * Adapts the Batch push SDK to IPushNotificationSDKWrapper. initSDK configures Batch with the API
 * key, a NomadBatchDeeplinkInterceptor, notification colour, small icon and channel override. It
 * then registers a BatchPushTokenReceiver on the application context so new push tokens reach the
 * caller's callback. setUser rebuilds the Batch user from the app User: it clears identifier,
 * attributes and tags, then writes the member id, a firstname tag and profile-derived attributes
 * and tags through one editor that is saved once. The lifecycle, event and permission methods pass
 * straight to Batch's static API.
 */
package com.jaldevan.balthazar.android.notifications.push.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.batch.android.Batch
import com.batch.android.Config
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.model.UserProperties
import timber.log.Timber

/**
 * Wrapper to the Batch Push SDK.
 */
class BatchSDKWrapper : IPushNotificationSDKWrapper {

    /**
     * Set by initSDK only when Batch is actually configured, and it mirrors the channel override
     * passed to Batch.
     */
    private var defaultNotificationChannelId: String? = null

    override val providerName = "BATCH"

    override fun initSDK(
        context: Context?,
        apiKey: String?,
        defaultNotificationChannelId: String,
        notificationIconResId: Int,
        appMainColor: Int,
        appDeeplinkScheme: String,
        appDeeplinkHost: String,
        deeplinkToHome: String,
        onPushTokenReceived: ((pushToken: String?) -> Unit)?
    ) {
        val applicationContext = context?.applicationContext
        // With no context, or with a null or empty key, nothing is configured and no token
        // receiver is registered, so the token callback is never invoked.
        if (applicationContext != null && apiKey != null && apiKey.isNotEmpty()) {
            Batch.setConfig(Config(apiKey))

            // Custom deeplink interceptor (OPTIONAL but recommended)
            val deeplinkInterceptor = NomadBatchDeeplinkInterceptor(
                appDeeplinkScheme,
                appDeeplinkHost,
                deeplinkToHome
            )
            Batch.Actions.setDeeplinkInterceptor(deeplinkInterceptor)

            // Notifications color (OPTIONAL)
            Batch.Push.setNotificationsColor(appMainColor)

            // Small icon for push notifications (REQUIRED)
            Batch.Push.setSmallIconResourceId(notificationIconResId)

            // Disable FindMyInstallation
            Batch.setFindMyInstallationEnabled(false)

            // Set the Batch default notification channel (OPTIONAL)
            this.defaultNotificationChannelId = defaultNotificationChannelId
            Batch.Push.getChannelsManager()
                .setChannelIdOverride(defaultNotificationChannelId)

            // Setup push token receiver
            try {
                // Registered with Batch's broadcast permission, so only senders holding that
                // permission can deliver the token broadcast. A failure here is logged and leaves
                // the earlier settings in effect.
                applicationContext.registerReceiver(
                    BatchPushTokenReceiver(onPushTokenReceived),
                    IntentFilter("com.batch.android.intent.action.push.REGISTRATION_IDENTIFIER_OBTAINED"),
                    Batch.getBroadcastPermissionName(applicationContext),
                    null
                )
            } catch (e: Exception) {
                Timber.e("Error registering Push Token receiver from Batch")
            }
        }
    }

    override fun handlePushReceivedIntent(context: Context, intent: Intent, notificationIconResId: Int, appMainColor: Int, appDeeplinkScheme: String, appDeeplinkHost: String, deeplinkToHome: String) {
        // Nothing to do with Batch
    }

    override fun getProviderInstallationId(): String? {
        return Batch.User.getInstallationID()
    }

    override fun setUser(user: User?) {
        // Clearing first means a null user leaves the Batch profile empty, and a new user never
        // inherits the previous user's tags or attributes.
        clearUser()
        if (user == null) {
            return
        }

        val editor = Batch.User.editor()
        // A blank member id is skipped, so the identifier stays null from clearUser.
        if (user.memberId != null && user.memberId!!.isNotEmpty()) {
            // Set custom identifiers (OPTIONAL)
            editor.setIdentifier(user.memberId)
        }
        // The first name is stored as a tag in the "firstname" collection, not as an attribute.
        if (!TextUtils.isEmpty(user.firstname)) {
            editor.addTag("firstname", user.firstname!!)
        }
        val userProfile = user.userProfile
        if (userProfile != null) {
            val userProfileItemList = userProfile.profileItemList
            if (userProfileItemList != null) {
                // Add user attributes (corresponding to the user profile data)
                for (userProfileItem in userProfileItemList) {
                    val userProfileFieldName = userProfileItem.name
                    // Fields in BLACKLISTED_FIELDS_FOR_SERVICES and items with no name are never
                    // sent to Batch.
                    if (!UserProperties.BLACKLISTED_FIELDS_FOR_SERVICES
                            .contains(userProfileFieldName) && userProfileFieldName != null
                    ) {
                        var stringValueId: String? = null
                        var listValueIds: MutableList<String>? = null
                        var listSubFieldValueIds: MutableList<String>? = null
                        val userProfileItemValueId = userProfileItem.valueId
                        // A non-empty string valueId becomes one attribute. A list valueId is read
                        // as maps whose "id" strings and "subfieldIds" string lists are collected,
                        // and other elements and types are skipped.
                        if (userProfileItemValueId is String && !android.text.TextUtils.isEmpty(
                                userProfileItemValueId
                            )
                        ) {
                            stringValueId = userProfileItemValueId
                        } else if (userProfileItemValueId is List<*>) {
                            listValueIds = mutableListOf()
                            listSubFieldValueIds = mutableListOf()
                            for (userProfileItemValueIdItem in userProfileItemValueId.filterIsInstance<Map<*, *>>()) {
                                val id = userProfileItemValueIdItem["id"]
                                if (id is String && !android.text.TextUtils.isEmpty(id)) {
                                    listValueIds.add(id)
                                }
                                val subfieldIds = userProfileItemValueIdItem["subfieldIds"]
                                if (subfieldIds is List<*>) {
                                    val subfieldIdList = subfieldIds
                                        .filterIsInstance<String>()
                                    listSubFieldValueIds.addAll(subfieldIdList)
                                }
                            }
                        }
                        val userProfileItemValue = userProfileItem.value
                        // The plain value is used only when valueId gave no string, including when
                        // valueId was a list. In that case the string attribute wins and the list
                        // ids are not tagged.
                        if (stringValueId == null && userProfileItemValue is String) {
                            stringValueId = userProfileItemValue.toString()
                        }
                        // Example: field "sport" with valueId [{id: "a", subfieldIds: ["x"]}, {id:
                        // "b"}] and a non-string value gives tags a and b under "sport" and x
                        // under "sportOptions".
                        if (!android.text.TextUtils.isEmpty(stringValueId)) {
                            editor.setAttribute(userProfileFieldName, stringValueId!!)
                        } else if (listValueIds != null && listValueIds.isNotEmpty()) {
                            for (value in listValueIds) {
                                editor.addTag(userProfileFieldName, value)
                            }
                        }
                        // Subfield tags are written whatever happened above, even when a string
                        // attribute was set for the same field.
                        if (listSubFieldValueIds != null && listSubFieldValueIds.isNotEmpty()
                        ) {
                            for (value in listSubFieldValueIds) {
                                editor.addTag("${userProfileFieldName}Options", value)
                            }
                        }
                    }
                }
            }
        }
        // Nothing reaches Batch until this single save, and the clear was already saved on its own
        // editor.
        editor.save()
    }

    override fun clearUser() {
        // Removes the identifier, every attribute and every tag in one chained edit, then saves
        // it.
        Batch.User.editor().setIdentifier(null).clearAttributes().clearTags().save()
    }

    override fun trackEvent(eventName: String) {
        Batch.User.trackEvent(eventName)
    }

    /**
     * These four methods forward the activity lifecycle to Batch and keep no state in the wrapper.
     */
    override fun onActivityStart(activity: Activity) {
        Batch.onStart(activity)
    }

    override fun onActivityStop(activity: Activity) {
        Batch.onStop(activity)
    }

    override fun onActivityDestroy(activity: Activity) {
        Batch.onDestroy(activity)
    }

    override fun onActivityNewIntent(activity: Activity, intent: Intent?) {
        Batch.onNewIntent(activity, intent)
    }

    override fun requestNotificationPermission(context: Context) {
        Batch.Push.requestNotificationPermission(context)
    }
}
