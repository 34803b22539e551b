package com.jaldevan.balthazar.android.core

import android.content.Context
import android.content.res.Resources

import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.FlavorFactory
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.ads.service.AdsService
import com.jaldevan.balthazar.android.core.analytics.AnalyticsManager
import com.jaldevan.balthazar.android.core.analytics.DeviceDataService
import com.jaldevan.balthazar.android.core.attribution.AttributionService
import com.jaldevan.balthazar.android.core.counter.CounterManager
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.IServiceProvider
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.notifications.push.service.IDeviceInstallationProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BalthazarContextWrapper
import com.jaldevan.balthazar.android.ui.main.AppMenuBuilder
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.IProfilingService
import com.jaldevan.balthazar.user.service.UserLoginService

/**
 * Providing services used specifically in :app module
 */
object AppServiceProvider : IServiceProvider {

    /**
     * Reading this before initWithApplicationContext has run throws
     * UninitializedPropertyAccessException, so that call must come before any service lookup.
     */
    private lateinit var appContext : Context

    fun initWithApplicationContext(applicationContext: Context) {
        // Taking applicationContext again means that passing an Activity does not leave this
        // object holding that Activity.
        AppServiceProvider.appContext = BalthazarContextWrapper(applicationContext.applicationContext)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> getCoreService(serviceType: FeatureCore): T? {
        // Any FeatureCore not listed here yields null, so callers must handle null for features
        // this provider does not own.
        val coreService = when (serviceType) {
            FeatureCore.DEVICE_DATA -> deviceDataService()
            // The push notification service answers both this key and
            // FeatureOptional.PUSH_NOTIFICATIONS.
            FeatureCore.DEVICE_INSTALLATION_ID -> pushNotificationService()
            FeatureCore.ADS -> adsService()
            FeatureCore.ANALYTICS -> analyticsManager()
            FeatureCore.CONTENT_LOCKED -> contentLockedManager()
            else -> null
        }
        // T is erased, so this cast never checks anything here; a wrong T fails with
        // ClassCastException only where the caller uses the result.
        return coreService as T?
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> getOptionalFeatureService(feature: FeatureOptional): T? {
        val service = when(feature) {
            FeatureOptional.PUSH_NOTIFICATIONS -> pushNotificationService()
            FeatureOptional.ATTRIBUTION -> attributionService()
            else -> null
        }
        return service as T?
    }

    fun appMenuBuilder(): AppMenuBuilder {
        // These come from ServiceProvider rather than this object. Only the business service is
        // optional (null when its feature is not provided); the core ones must be there.
        val libraryBookContentDatasource: ILibraryBookContentDatasource? = ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT)
        val businessService: IBusinessService? = ServiceProvider.getOptionalFeatureService(FeatureOptional.BUSINESS)
        val nomadPlusModule: INomadPlusManager? = ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS)
        val libraryService: LibraryService? = ServiceProvider.getCoreService(FeatureCore.LIBRARY)
        val userSessionManager: UserSessionManager? = ServiceProvider.getCoreService(FeatureCore.USER_SESSION)
        val sharedPreferencesUtils: SharedPreferencesUtils? = SharedPreferencesUtils.getInstance(appContext)
        val resources = appContext.resources
        // The Nomad+ entry is kept separate and always appended as the last menu item.
        val nomadMenuElement = "{title=Nomad+, icon=menu_nomadplus, contentType=library}"
        val menu = "[{title=Accueil, icon=menu_home, contentType=home}, " +
                "{title=Révisions, icon=menu_course&quiz, contentType=course&quiz}, " +
                "{title=Examen, icon=menu_training, contentType=training}, " +
                "{title=Championnat, icon=menu_championship, contentType=championship}, " +
                "{title=Mon avenir, icon=menu_partners, contentType=partners}, " +
                "$nomadMenuElement]"
        return AppMenuBuilder(menu, libraryBookContentDatasource!!, businessService, nomadPlusModule!!, libraryService!!,
                        userSessionManager!!, true, false, sharedPreferencesUtils!!, resources)
    }

    private fun contentLockedManager(): ContentLockedManager {
        // Each lookup of CONTENT_LOCKED builds a new ContentLockedManager.
        return ContentLockedManager(appContext)
    }

    private fun adsService(): AdsService? {
        val userSessionManager: UserSessionManager? = ServiceProvider.getCoreService(FeatureCore.USER_SESSION)
        val userLoginService:UserLoginService? = ServiceProvider.getCoreService(FeatureCore.USER_LOGIN)
        val appEventsService: AppEventsService? = ServiceProvider.getCoreService(FeatureCore.APP_EVENTS)
        val adsSDKWrapper = FlavorFactory.getAdsSDKWrapper(appContext)

        return AdsService.getInstance(appContext, userSessionManager!!, userLoginService!!, appEventsService!!, adsSDKWrapper)
    }

    private fun analyticsManager(): IAnalyticsManager {
        // The !! throws if getInstance returns null, so an ANALYTICS lookup fails instead of
        // returning null.
        return AnalyticsManager.getInstance(appContext)!!
    }

    private fun deviceDataService(): DeviceDataService? {
        val profilingService: IProfilingService? = ServiceProvider.getCoreService(FeatureCore.USER_PROFILING)
        val sharedPreferencesUtils: SharedPreferencesUtils? = ServiceProvider.getCoreService(FeatureCore.SHARED_PREFS)
        // This is called directly rather than through a lookup, and its result may be null.
        val deviceInstallationProvider: IDeviceInstallationProvider? = pushNotificationService()

        return DeviceDataService.getInstance(appContext, profilingService!!, sharedPreferencesUtils!!, deviceInstallationProvider!!)
    }

    @Deprecated("Not useful ? To be removed")
    fun counterManager(): CounterManager? {
        return CounterManager.getInstance(appContext)
    }

    private fun pushNotificationService(): PushNotificationService? {
        val pushSdkWrapper = FlavorFactory.getPushNotificationSDKWrapper(appContext)

        return PushNotificationService.getInstance(appContext, pushSdkWrapper)
    }

    fun attributionService(): AttributionService? {
        return AttributionService.getInstance(appContext, FlavorFactory.getAttributionSDKWrapper(appContext))
    }
}
