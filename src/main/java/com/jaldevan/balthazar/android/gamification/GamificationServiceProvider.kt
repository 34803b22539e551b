/*
 * Maps each optional gamification feature to a service instance, building it from core services
 * fetched from the application-wide ServiceProvider. The trophy and gaming factories read the
 * lateinit context, so initWithApplicationContext must run before those features are requested.
 * Each request calls the service's getInstance again; nothing is cached in this object.
 */
package com.jaldevan.balthazar.android.gamification

import android.content.Context
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.IServiceProvider
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.gamification.service.ChampionshipService
import com.jaldevan.balthazar.android.gamification.service.GamingService
import com.jaldevan.balthazar.android.gamification.service.IChampionshipService
import com.jaldevan.balthazar.android.gamification.service.IGamingService
import com.jaldevan.balthazar.android.gamification.service.IRankingService
import com.jaldevan.balthazar.android.gamification.service.ITrophyService
import com.jaldevan.balthazar.android.gamification.service.RankingService
import com.jaldevan.balthazar.android.gamification.service.TrophyService

object GamificationServiceProvider : IServiceProvider {

    /**
     * Holds the application-level context rather than whatever context was passed in, so no
     * shorter-lived context is kept alive. Reading it before initialization throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var appContext: Context

    fun initWithApplicationContext(applicationContext: Context) {
        this.appContext = applicationContext.applicationContext
    }

    /**
     * This module supplies no core services, so every core lookup through it yields null.
     */
    override fun <T> getCoreService(serviceType: FeatureCore): T? = null

    override fun <T> getOptionalFeatureService(feature: FeatureOptional): T? {
        // The cast to T is unchecked because of erasure, so a wrong type fails only at the caller.
        // For example, asking for RANKING as an ITrophyService throws ClassCastException where the
        // result is used. Features outside the four handled here return null.
        @Suppress("UNCHECKED_CAST")
        return when (feature) {
            FeatureOptional.CHAMPIONSHIP -> championshipService()
            FeatureOptional.RANKING -> rankingService()
            FeatureOptional.TROPHIES -> trophyService()
            FeatureOptional.GAMING -> gamingService()
            else -> null
        } as T?
    }

    // Core services are resolved through the application-wide ServiceProvider
    private fun championshipService(): IChampionshipService = ChampionshipService.getInstance(ServiceProvider.getCoreService(FeatureCore.USER_SESSION),
            ServiceProvider.getCoreService(FeatureCore.NETWORK))

    private fun trophyService(): ITrophyService = TrophyService.getInstance(appContext,
            ServiceProvider.getCoreService(FeatureCore.USER_SESSION),
            ServiceProvider.getCoreService(FeatureCore.NETWORK),
            ServiceProvider.getCoreService(FeatureCore.APP_EVENTS))

    private fun rankingService(): IRankingService = RankingService.getInstance(ServiceProvider.getCoreService(FeatureCore.USER_SESSION),
            ServiceProvider.getCoreService(FeatureCore.NETWORK),
            ServiceProvider.getCoreService(FeatureCore.FILE_STORAGE))

    private fun gamingService(): IGamingService = GamingService.getInstance(appContext, ServiceProvider.getCoreService(FeatureCore.USER_SESSION), ServiceProvider.getCoreService(FeatureCore.NETWORK))

}
