/*
 * Bootstraps the app process and then reacts to app lifecycle and bus events. onCreate registers
 * the flavor's data-module service providers first, because the SDK setup, storage setup and lazy
 * service fields that follow all look their services up through ServiceProvider. Shared-preference
 * work then runs on an IO coroutine, and the foreground listener is registered on the main thread
 * only after that work finishes. After registering on EventBus, the class handles logout, library
 * switches, subscription changes and sync invalidation by delegating to the library, coaching,
 * sync and subscription services.
 */
package com.jaldevan.balthazar.android.app

import android.app.Application
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import com.google.firebase.perf.FirebasePerformance
import com.jaldevan.balthazar.android.BuildConfig
import com.jaldevan.balthazar.android.CoreDataModule
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.adaptive.service.adaptive.IAdaptiveService
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.service.MOSHI_MYFUTURE_ADAPTERS
import com.jaldevan.balthazar.android.core.AppServiceProvider
import com.jaldevan.balthazar.android.core.analytics.FirebaseCrashlyticsTracker
import com.jaldevan.balthazar.android.core.appEvents.createAppStartSessionEvent
import com.jaldevan.balthazar.android.core.appEvents.createAppStopSessionEvent
import com.jaldevan.balthazar.android.core.attribution.AttributionService
import com.jaldevan.balthazar.android.core.events.AppSynchronizationInvalidated
import com.jaldevan.balthazar.android.core.events.LogoutEvent
import com.jaldevan.balthazar.android.core.notifications.local.LocalNotificationsService
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.forms.model.values.BooleanThreeState
import com.jaldevan.balthazar.android.library.events.LibraryBookBeforeSwitchEvent
import com.jaldevan.balthazar.android.library.events.MainLibraryBookChangedEvent
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.memberData.coaching.service.ICoachingStatsService
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusSubcriptionStatusChangedEvent
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.ui.core.CoreUIModuleConfiguration
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.MediaPlayerManager
import com.jaldevan.balthazar.android.ui.core.utils.TipkitManager
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.withContext
import net.danlew.android.joda.JodaTimeAndroid
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import timber.log.Timber
import java.util.Locale

@Suppress("UNUSED_PARAMETER")
class BaseApplication: Application(), ForegroundLifecycleCallback.Listener {

    companion object {

        /**
         * Written as true by doInitAsync on every process start and never cleared in this class.
         */
        const val APPLICATION_HAS_LAUNCHED_ONCE_KEY = "com.jaldevan.balthazar.android.core.application.HasLaunchedOnce"

        /**
         * Always null here, so applicationLocale always resolves to the device default.
         */
        private val applicationLocaleOverride: Locale? = null

        /**
         * Evaluated on each read, so it follows runtime changes to Locale.getDefault() instead of
         * caching the first value.
         */
        val applicationLocale: Locale get() = if(applicationLocaleOverride != null) applicationLocaleOverride else Locale.getDefault()
    }

    /**
     * These lazy lookups only succeed after initDataModules has registered the providers, so they
     * must not be read before onCreate. The cast throws ClassCastException if the registered
     * service has another type.
     */
    private val appSynchronizationService: SynchronizationService by lazy {
        ServiceProvider.getCoreService(FeatureCore.SYNCHRONIZATION) as SynchronizationService
    }

    private val libraryService: LibraryService by lazy {
        ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService
    }

    private val coachingStatsService: ICoachingStatsService by lazy {
        ServiceProvider.getCoreService(FeatureCore.COACHING_STATS) as ICoachingStatsService
    }

    private val appEventsService: AppEventsService by lazy {
        ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService
    }

    private val nomadPlusService: INomadPlusManager by lazy {
        ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager
    }


    override fun onCreate() {
        // The trace covers the whole of onCreate and is stopped as its last step.
        val trace = FirebasePerformance.startTrace("Application_onCreate")
        super.onCreate()
        // Must run first: initBatch, initAppsFlyer and initObjectBoxDatabases all depend on the
        // providers and modules registered here.
        initDataModules()
        JodaTimeAndroid.init(this)
        initBatch()
        // Init UI module
        CoreUIModuleConfiguration.configure(ForegroundAppInitializer, BuildConfig.VERSION_NAME, false, getString(R.string.app_deeplink_scheme), getString(R.string.appsflyer_deeplink_id), true)
        initAppsFlyer(applicationContext)
        initObjectBoxDatabases()
        initAsync()
        // Events posted before this registration are not delivered to this instance's subscribers.
        EventBus.getDefault().register(this)
        trace.stop()
    }

    private fun initDataModules() {
        // The arguments are positional, and their meaning is defined by CoreDataModule. The
        // lambdas postpone DebugModeManager reads until CoreDataModule calls them. The Fenteno
        // flag is true only when the fenteno_api_key resource is non-empty.
        CoreDataModule.configure(
                FlavorFactory.getDataModules(), BuildConfig.VERSION_NAME, "release",
                getString(R.string.adam_api_token), { -> DebugModeManager.getInstance(this).getAdamEnvironmentUrl() },
                false, true, FlavorUtils.getInitialContentDatabaseAssetFileName(), { -> FlavorFactory.getPurchaseSDKWrapper() },
                true,
                resources.getString(R.string.fenteno_api_key).length > 0, false, { -> DebugModeManager.getInstance(this).getFentenoKey() },
                FlavorUtils.sendAppsEvents(), true, false, FlavorUtils.getAutoLoginCredentials() != null,
                { -> DebugModeManager.getInstance(this).isDebugModeAllowed() }, { -> DebugModeManager.getInstance(this).isScreenshotModeEnabled() },
                { -> DebugModeManager.getInstance(this).isDebugCoachingOptionsMultiplierEnabled() },
                MOSHI_MYFUTURE_ADAPTERS)

        FlavorFactory.getDataModules().forEach {
            // A module may return no provider, and the let call skips it.
            val dataModuleServiceProvider = it.getServiceProvider(applicationContext, false)
            dataModuleServiceProvider?.let { ServiceProvider.addServiceProvider(it) }
        }

        // AppServiceProvider needs the context before it is added to the registry.
        AppServiceProvider.initWithApplicationContext(this)
        ServiceProvider.addServiceProvider(AppServiceProvider)
    }

    private fun initObjectBoxDatabases() {
        val trace = FirebasePerformance.startTrace("Application_initObjectBoxDatabases")
        // Each flavor data module sets up its own storage. This runs after the providers are
        // registered in initDataModules.
        FlavorFactory.getDataModules().forEach { it.initStorage(applicationContext) }
        trace.stop()
    }

    private fun initAsync() {
        // MainScope runs on the main dispatcher. This coroutine is never cancelled, so it lives as
        // long as the process.
        MainScope().launch {
            withContext(Dispatchers.IO){
                doInitAsync()
            }
            // Back on the main thread to register the foreground listener
            ForegroundLifecycleCallback.get(this@BaseApplication).addListener(this@BaseApplication)
        }
    }

    private fun initTimberLogging() {}

    @Suppress("CascadeIf")
    private fun initAppsFlyer(appContext: Context) {
        // The optional feature is null when the flavor does not provide it, and the SDK init is
        // then skipped.
        val attributionService = ServiceProvider.getOptionalFeatureService(FeatureOptional.ATTRIBUTION) as AttributionService?
        attributionService?.initSDK(appContext.getString(R.string.appsflyer_devkey))
    }

    private fun initBatch() {
        val pushNotificationService = ServiceProvider.getOptionalFeatureService(FeatureOptional.PUSH_NOTIFICATIONS) as PushNotificationService?
        pushNotificationService?.let {
            // The token callback looks up the attribution service when the token arrives and
            // forwards the token to it, if that service exists.
            it.initSDK(this, getString(R.string.batch_apikey), "default_channel"
            ) {   token ->
                val attributionService = ServiceProvider.getOptionalFeatureService(FeatureOptional.ATTRIBUTION) as AttributionService?
                attributionService?.setPushToken(token)
            }
            // Called once per process start, because onCreate is the only caller.
            it.trackAppLaunchedEvent()
        }
    }

    /**
     * Runs on Dispatchers.IO from initAsync. apply() commits the flag to disk asynchronously.
     */
    internal fun doInitAsync() {
        initTimberLogging()
        SharedPreferencesUtils.getSharedPreferences(this).edit().putBoolean(APPLICATION_HAS_LAUNCHED_ONCE_KEY,true).apply()
    }

    /**
     * Invoked by ForegroundLifecycleCallback, but only once initAsync has registered this
     * listener.
     */
    override fun onBecameForeground(){
        // Local notifications are managed only when the batch_apikey resource is non-empty.
        if (!TextUtils.isEmpty(getString(R.string.batch_apikey))) {
            LocalNotificationsService(applicationContext).manageLocalNotifications(false)
        }
        // First-open analytics and attribution are tracked only when the returned open count
        // equals 1. For example, on a fresh install the first return is 1 and both are tracked; a
        // later return of 2 skips them.
        if(SharedPreferencesUtils.getInstance(this).increaseAppOpened() == 1){
            AnalyticsUtils.trackFirstOpen(ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager)
            val attributionService = ServiceProvider.getOptionalFeatureService(FeatureOptional.ATTRIBUTION) as AttributionService?
            attributionService?.trackFirstOpen()
        }
        SharedPreferencesUtils.getInstance(this).increaseAppOpenedSinceFirstQuizFinished()
        coachingStatsService.onAppForeground()
        // Pairs with the stop-session event sent in onBecameBackground.
        appEventsService.trackAppEvent(appEventsService.createAppStartSessionEvent())
        FirebaseCrashlyticsTracker.log("-- App became foreground")
    }

    override fun onBecameBackground() {
        coachingStatsService.onAppBackground()
        appEventsService.trackAppEvent(appEventsService.createAppStopSessionEvent())
        // Runs after the stop-session event is queued, so that event is included in the delayed
        // sync.
        doSyncAppEventsAsync(appEventsService)
        // The !! throws NullPointerException if getInstance returns null.
        MediaPlayerManager.getInstance(this)!!.pauseBackgroundMusic()
        FirebaseCrashlyticsTracker.log("-- App became background")
    }

    /**
     * Handler() binds to the calling thread's Looper, which is the main thread when called from
     * onBecameBackground. The outer catch covers a failure to create or post the handler. The
     * inner catch covers exceptions that syncPendingAppEventsAsync throws synchronously when it
     * runs 1500 ms later.
     */
    private fun doSyncAppEventsAsync(appEventsManager: AppEventsService) {
        try {
            // Sync pending events after a short delay
            Handler().postDelayed({
                try {
                    appEventsManager.syncPendingAppEventsAsync()
                } catch (e: Exception) {
                    Timber.e("Error sending pending app events")
                }
            }, 1500)
        } catch (e: Exception) {
            Timber.e("Error sending pending app events")
        }
    }

    @Subscribe
    fun onLogout(logoutEvent: LogoutEvent?) {
        // A null event or afterDeleteAccount false both take the plain logout path. Only after an
        // account deletion are all progressions deleted first.
        if(logoutEvent?.afterDeleteAccount == true) {
            Timber.i("Deleting all account")
            val progressionV2Service = ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_V2) as ProgressionsV2Service
            progressionV2Service.deleteAllProgressions()
            doLogout()
        } else {
            doLogout()
        }

    }

    /**
     * The user is cleared from analytics before local state is wiped. With the default POSTING
     * thread mode, EventBus delivers the posted AppSynchronizationInvalidated synchronously,
     * including to this class's own onAppSynchronizationInvalidated.
     */
    private fun doLogout() {
        val analyticsService = ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager
        analyticsService.setUser(null)
        EventBus.getDefault().post(AppSynchronizationInvalidated())
        AppThemeManager.resetUserTheme()
        TipkitManager.clearTipkitsDisplayedSaved(this)
        nomadPlusService.onUserLogout()
        // Every flavor data module clears its storage, regardless of which modules supplied
        // providers.
        FlavorFactory.getDataModules().toTypedArray().forEach { it.clearStorage() }
        try {
            val cacheAppConfig = (ServiceProvider.getCoreService(FeatureCore.APP_CONFIG) as IAppConfigurationService).getAppConfiguration()
            // Cookies are kept only when a cached configuration exists and keepCookies is true. If
            // getAppConfiguration throws, the catch below runs and the cookies stay.
            if (cacheAppConfig == null || !cacheAppConfig.keepCookies) {
                CookieSyncManager.createInstance(this)
                // The null argument means no completion callback is requested.
                CookieManager.getInstance().removeAllCookies(null)
                Timber.d("removeAllCookies done")
            }
        } catch (e: Exception) {
            Timber.e(e,"Error cleaning webviews cookies on logout")
        }
    }

    @Subscribe
    @Suppress("UNUSED_PARAMETER")
    fun onMainAppIdChanged(mainLibraryBookChangedEvent: MainLibraryBookChangedEvent) {
        // This uses the app's own TextUtils, not android.text.TextUtils. An empty previous id
        // means there is no earlier main book whose media files need deleting.
        if (!com.jaldevan.balthazar.android.core.utils.TextUtils.isEmpty(mainLibraryBookChangedEvent.previousAppId)) {
            Timber.i("Main AppId was changed, delete medias files")
            libraryService.deleteMediasForLibraryBook(mainLibraryBookChangedEvent.previousAppId)
        }
    }

    @Subscribe
    fun onLibraryBookBeforeSwitch(libraryBookBeforeSwitchEvent: LibraryBookBeforeSwitchEvent) {
        // Both branches stop the current tracking with false before starting again. Main content
        // resumes general tracking, and any other book gets tracking scoped to that book.
        if(libraryService.isMainContent(libraryBookBeforeSwitchEvent.nextBookDisplayed)){
            coachingStatsService.stopTracking(false)
            Timber.d("Changed content to main content, re-start tracking")
            coachingStatsService.startTracking()
        }else{
            Timber.d("Changed content to other than main content")
            coachingStatsService.stopTracking(false)
            coachingStatsService.startTrackingForLibraryBook(libraryBookBeforeSwitchEvent.nextBookDisplayed)
        }


    }

    @Subscribe
    fun onNomadPlusStatusChanged(nomadPlusSubscriptionStatusChangedEvent: NomadPlusSubcriptionStatusChangedEvent) {
        // Identity comparison against the three BooleanThreeState constants, so a value matching
        // none of them is ignored.
        if (BooleanThreeState.FALSE === nomadPlusSubscriptionStatusChangedEvent.subscribed) {
            libraryService.onNomadPlusAccessExpired()
            (ServiceProvider.getOptionalFeatureService(FeatureOptional.ADAPTIVE) as IAdaptiveService?)?.let { adaptiveService ->
                libraryService.cleanOldLibraryBooksAndMedias(adaptiveService.getAdaptiveContentLibraryBookId() ?: "")
            }
        } else if (BooleanThreeState.UNKNOWN === nomadPlusSubscriptionStatusChangedEvent.subscribed) {
            libraryService.onNomadPlusAccessExpiredDateButProfileNotRefreshed()
        } else if(BooleanThreeState.TRUE === nomadPlusSubscriptionStatusChangedEvent.subscribed) {
            Timber.i("onNomadPlusStatusChanged to subscribed")
            // With a single product configured, the whole last synchronization is invalidated.
            // Otherwise only the media synchronization is.
            if(nomadPlusService != null && nomadPlusService.isSingleProductConfigured()) {
                appSynchronizationService.invalidateLastSynchronization()
            } else {
                appSynchronizationService.invalidateMediaSynchronization()
            }
        }
    }

    @Subscribe
    fun onAppSynchronizationInvalidated(appSynchronizationInvalidated: AppSynchronizationInvalidated) {
        // Also reached synchronously from doLogout, which posts this event.
        appSynchronizationService.invalidateLastSynchronization()
    }
}
