/*
 * Resolves the ADAPTIVE and CHALLENGE feature services and provides no core services. Each request
 * calls the service's getInstance with core services looked up from ServiceProvider at that
 * moment. initWithApplicationContext must run before any service is requested. Otherwise reading
 * the lateinit appContext throws UninitializedPropertyAccessException.
 */
package com.jaldevan.balthazar.android.adaptive

import android.content.Context
import androidx.annotation.UiThread
import com.jaldevan.balthazar.android.adaptive.service.adaptive.AdaptiveService
import com.jaldevan.balthazar.android.adaptive.service.adaptive.IAdaptiveService
import com.jaldevan.balthazar.android.adaptive.service.challenge.ChallengeService
import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.IServiceProvider
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.user.service.UserSessionManager

/**
 * Service Provider for Adaptive module.
 */
object AdaptiveServiceProvider : IServiceProvider {

    /**
     * Holds the application-level context set by initWithApplicationContext, never an activity
     * context.
     */
    private lateinit var appContext: Context

    @UiThread
    fun initWithApplicationContext(applicationContext: Context) {
        // Calling applicationContext again ensures an Activity or Service context passed in is not
        // retained.
        this.appContext = applicationContext.applicationContext
        // Nothing to init before first use
    }

    /**
     * Always returns null, whatever core service type is asked for.
     */
    override fun <T> getCoreService(serviceType: FeatureCore): T? {
        // No core service provided by this module
        return null
    }

    /**
     * The result is cast unchecked to the caller's T. If T does not match the service, the
     * ClassCastException surfaces where the caller uses the value. Features other than ADAPTIVE
     * and CHALLENGE yield null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> getOptionalFeatureService(feature: FeatureOptional): T? = when (feature) {
        // adaptiveService needs six core services: user session, network, exercise progressions,
        // library book content, content storage and app events. Each is force-cast, so a missing
        // or differently typed core service throws here.
        FeatureOptional.ADAPTIVE -> adaptiveService()
        FeatureOptional.CHALLENGE -> challengeService()

        else -> null
    } as T?

    // Internal services management

    private fun adaptiveService(): IAdaptiveService = AdaptiveService.getInstance(appContext,
            ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager,
            ServiceProvider.getCoreService(FeatureCore.NETWORK) as NetworkManager,
            ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_EXERCISE) as ExerciseProgressionsService,
            ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource,
            ServiceProvider.getCoreService(FeatureCore.DATABASE_CONTENT_STORAGE) as IContentManager,
            ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService)

    /**
     * Uses the same forced casts as adaptiveService, but needs app config and progressions V2
     * instead of exercise progressions and content storage.
     */
    private fun challengeService(): IChallengeService = ChallengeService.getInstance(appContext,
            ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager,
            ServiceProvider.getCoreService(FeatureCore.NETWORK) as NetworkManager,
            ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource,
            ServiceProvider.getCoreService(FeatureCore.APP_CONFIG) as IAppConfigurationService,
            ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService,
            ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_V2) as ProgressionsV2Service)
}
