/*
 * Forwards app analytics to Firebase Analytics. User identity and profile fields become user
 * properties, pages become "screenView" events with a screenName parameter, and actions become
 * events named after the action. At construction and after every setUser call, it also writes
 * install attribution properties derived from the stored AppsFlyer data. userPropertiesSet
 * remembers the names of the user-derived properties so that setUser(null) can remove those on
 * logout. The attribution and appsflyerId properties are not recorded there, so they survive
 * logout.
 */
package com.jaldevan.balthazar.android.core.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.jaldevan.balthazar.android.analytics.model.AnalyticsAction
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.core.attribution.AttributionService
import com.jaldevan.balthazar.android.core.network.retrofit.moshi.MoshiUtils
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.model.UserProperties
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import timber.log.Timber

/**
 * Implementation of Firebase Analytics.
 */
class FirebaseAnalyticsTracker(context: Context) : IAnalyticsTrackerV1 {

    private val context = context.applicationContext
    private val tracker: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)
    /**
     * This is a list, so repeated setUser calls add the same name again, and on logout that
     * property is simply nulled more than once.
     */
    private val userPropertiesSet = arrayListOf<String>()

    init {
        // When the attribution feature is absent, appsflyerId is set to null, which removes the
        // property in Firebase.
        val attributionService = ServiceProvider.getOptionalFeatureService(FeatureOptional.ATTRIBUTION) as AttributionService?
        tracker.setUserProperty("appsflyerId", attributionService?.providerUID)
        addAppsFlyerAttributionData(context)
    }

    /**
     * Add AppsFlyer attribution data to user properties
     */
    private fun addAppsFlyerAttributionData(context: Context) {
        try {
            //add appsflyer source
            val appsflyerInstallData = SharedPreferencesUtils.getInstance(context).getAppsflyerInstallData()
            if (TextUtils.isEmpty(appsflyerInstallData)) return
            val dataMap = MoshiUtils.moshiJsonToMap(appsflyerInstallData) ?: return

            // A "Non-organic" status, in any case, copies media_source and campaign when they are
            // present, and "Organic" sets mediaSource to "Organic". Any other or missing status
            // changes nothing. For example, {"af_status":"Non-organic","media_source":"x"} sets
            // mediaSource to x and leaves campaign as it was.
            val status = dataMap["af_status"]
            if (status != null && "Non-organic".equals(status.toString(), ignoreCase = true)) {
                val mediaSource = dataMap["media_source"]
                val campaign = dataMap["campaign"]
                if (mediaSource != null)
                    tracker.setUserProperty("mediaSource", mediaSource.toString())
                if (campaign != null)
                    tracker.setUserProperty("campaign", campaign.toString())
            } else if (status != null && "Organic".equals(status.toString(), ignoreCase = true)) {
                tracker.setUserProperty("mediaSource", "Organic")
            }
        } catch (e: Exception) {
            // A storage or parse failure leaves the properties as they were.
            Timber.e("Could not add AppsFlyerAttributionData to Firebase User properties")
        }
    }

    override fun setUser(user: User?) {
        if (user == null) {
            // Logout sets each recorded property to null, which removes it, and then empties the
            // list; the Firebase user ID is not cleared here.
            userPropertiesSet.forEach { tracker.setUserProperty(it, null) }
            userPropertiesSet.clear()
        } else {
            val userId = user.memberId
            tracker.setUserId(userId)
            tracker.setUserProperty("memberId", userId)
            userPropertiesSet.add("memberId")
            if (user.birthdate != null) {
                tracker.setUserProperty("birthdate", ISO8601DateFormatter.formatDate(user.birthdate))
                userPropertiesSet.add("birthdate")
            }
            if (user.userProfile?.profileItemList != null) {
                // Each profile item is destructured into its first and third components, the name
                // and the value.
                for ((propertyName, _, propertyValue) in user.userProfile!!.profileItemList) {
                    // Blacklisted field names are never sent, whatever their value type.
                    if (UserProperties.BLACKLISTED_FIELDS_FOR_SERVICES.contains(propertyName)) {
                        //skip field
                    } else if (propertyValue is String) {
                        tracker.setUserProperty(propertyName!!, propertyValue)
                        userPropertiesSet.add(propertyName)
                    } else if (propertyValue is List<*>) {
                        // List values are joined with ", " and sent only when both the name and
                        // the joined text are non-empty. Values that are neither String nor List
                        // are skipped.
                        val value = UserProfileUtils.getStringValueForList(propertyValue, ", ")
                        if (!TextUtils.isEmpty(propertyName) && !TextUtils.isEmpty(value)) {
                            tracker.setUserProperty(propertyName!!, value)
                            userPropertiesSet.add(propertyName)
                        }
                    }
                }
            }
        }
        // Attribution properties are reapplied after every user change, including logout.
        addAppsFlyerAttributionData(context)
    }

    override fun sendPage(page: AnalyticsPage, vararg pageNameParams: String?) {
        val params = Bundle()
        // The parameters fill format placeholders in the page name, so a name such as "detail_%s"
        // with "42" becomes "detail_42". If formatting fails, the unformatted name is used.
        val pageName = if (pageNameParams.isNotEmpty()) {
            try{
                page.pageName().format(*pageNameParams)
            } catch (e: Exception) {
                page.pageName()
            }
        } else {
            page.pageName()
        }
        params.putString("screenName", pageName)
        tracker.logEvent("screenView", params)
    }

    /**
     * @param action Actions are represented by events
     * @param params event parameters
     */
    override fun sendAction(action: AnalyticsAction, params: Map<String, String>?) {
        val bundle = Bundle()
        params?.let {
            val paramsSet = params.entries
            when(action) {
                // Login and sign-up events are still logged below, but with an empty bundle.
                AnalyticsAction.LOGIN, AnalyticsAction.SIGN_UP -> {
                    /**
                     * Login and sign-up parameters are not sent as event parameters,
                     * setUser() is responsible for the user data.
                     */
                }
                else -> for (paramEntry in paramsSet) {
                    bundle.putString(paramEntry.key, paramEntry.value)
                }
            }
        }
        // The event is always logged, with an empty bundle when params is null.
        tracker.logEvent(action.actionName(), bundle)
    }
}
