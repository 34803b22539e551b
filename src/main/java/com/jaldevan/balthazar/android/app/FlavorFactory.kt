/*
 * Builds the flavor-specific pieces the app runs on: SDK wrappers for purchases, push
 * notifications, attribution and ads, the list of analytics trackers, and the data and UI modules.
 * The purchase wrapper pulls its dependencies from ServiceProvider core services, so those
 * services need to be registered before getPurchaseSDKWrapper is called. Each wrapper getter
 * constructs a new instance on every call; nothing is cached here.
 */
package com.jaldevan.balthazar.android.app

import android.content.Context

import com.jaldevan.balthazar.ads.service.GoogleAdRequestWrapper
import com.jaldevan.balthazar.android.CoreDataModule
import com.jaldevan.balthazar.android.adaptive.AdaptiveDataModule
import com.jaldevan.balthazar.android.ads.IAdsSDKWrapper
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.attribution.service.IAttributionSDKWrapper
import com.jaldevan.balthazar.android.business.MyFutureDataModule
import com.jaldevan.balthazar.android.core.IDataModule
import com.jaldevan.balthazar.android.core.analytics.FirebaseAnalyticsTracker
import com.jaldevan.balthazar.android.core.analytics.IAnalyticsTracker
import com.jaldevan.balthazar.android.core.attribution.AttributionService
import com.jaldevan.balthazar.android.core.attribution.service.AppsFlyerSDKWrapper
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.family.FamilyDataModule
import com.jaldevan.balthazar.android.nomadplus.service.IPurchaseSDKWrapper
import com.jaldevan.balthazar.android.nomaplus.service.FentenoSDKWrapper
import com.jaldevan.balthazar.android.notifications.push.service.BatchSDKWrapper
import com.jaldevan.balthazar.android.notifications.push.service.IDeviceInstallationProvider
import com.jaldevan.balthazar.android.notifications.push.service.IPushNotificationSDKWrapper
import com.jaldevan.balthazar.android.ui.championship.ChampionshipUIModule
import com.jaldevan.balthazar.android.ui.core.IUIModule
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.UserDataModule

object FlavorFactory {
    /**
     * Each core service is cast to its concrete type, so a service registered under one of these
     * keys with a different type makes the cast throw ClassCastException.
     */
    fun getPurchaseSDKWrapper(): IPurchaseSDKWrapper {
        return FentenoSDKWrapper(
            appEventsService = ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService,
            analyticsService = ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager,
            deviceInstallationProvider =  ServiceProvider.getCoreService(FeatureCore.DEVICE_INSTALLATION_ID) as IDeviceInstallationProvider,
            userSessionManager = ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager
        )
    }

    fun getPushNotificationSDKWrapper(appContext: Context): IPushNotificationSDKWrapper {
        return BatchSDKWrapper()
    }

    fun getAttributionSDKWrapper(appContext: Context): IAttributionSDKWrapper {
        return AppsFlyerSDKWrapper(appContext)
    }

    fun getAdsSDKWrapper(appContext: Context): IAdsSDKWrapper {
        return GoogleAdRequestWrapper(appContext)
    }

    /**
     * Firebase always comes first; the push and attribution trackers follow only when their
     * optional features resolve to a non-null service, so the list holds one to three entries. A
     * non-null service of another type makes the nullable cast throw ClassCastException.
     */
    fun getAnalyticsTrackers(context: Context): List<IAnalyticsTracker> {
        return buildList {
            // Add Firebase tracker
            add(FirebaseAnalyticsTracker(context))

            // Add Push Notification tracker (optional feature)
            (ServiceProvider.getOptionalFeatureService(FeatureOptional.PUSH_NOTIFICATIONS) as PushNotificationService?)?.let {
                // PushNotificationService is itself an IAnalyticsTracker, so the service object is
                // added directly rather than wrapped.
                add(it)
            }

            // Add Attribution tracker (optional feature)
            (ServiceProvider.getOptionalFeatureService(FeatureOptional.ATTRIBUTION) as AttributionService?)?.let {
                // Likewise, the AttributionService instance doubles as a tracker.
                add(it)
            }
        }
    }

    fun getDataModules(): List<IDataModule> {
        // A set keeps each module once, even when several UI modules return the same one.
        // mutableSetOf keeps insertion order, so core, user, MyFuture, adaptive and family come
        // before the UI modules' own.
        val dataModules = mutableSetOf<IDataModule>()

        dataModules.add(CoreDataModule)
        dataModules.add(UserDataModule)
        dataModules.add(MyFutureDataModule)
        dataModules.add(AdaptiveDataModule)
        dataModules.add(FamilyDataModule)

        getUIModules().forEach {
            // Example: if ChampionshipUIModule returned UserDataModule and a module X, the result
            // would be core, user, MyFuture, adaptive, family, X, with the repeated UserDataModule
            // left in its first position.
            dataModules.addAll(it.getDataModules())
        }

        // Copies the set into a List, keeping insertion order.
        return dataModules.toList()
    }

    fun getUIModules(): List<IUIModule> {
        // Only ChampionshipUIModule is returned, so getDataModules adds just its data modules
        // after the fixed five.
        return listOf(ChampionshipUIModule)
    }
}
