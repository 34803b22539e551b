/*
 * Registers the gamification module with the app core. It declares four optional features, hands
 * out the gamification service provider after giving it an application context, and sets up and
 * wipes the module's storage.
 */
package com.jaldevan.balthazar.android.gamification

import android.content.Context
import com.jaldevan.balthazar.android.core.IDataModule
import com.jaldevan.balthazar.android.core.service.Feature
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.IServiceProvider
import com.jaldevan.balthazar.android.core.storage.IDataProviderWithStorage
import com.jaldevan.balthazar.android.gamification.database.GamificationObjectBox

object GamificationDataModule : IDataModule {

    override fun getFeatures(): List<Feature> {
        return listOf(
                FeatureOptional.TROPHIES,
                FeatureOptional.RANKING,
                FeatureOptional.CHAMPIONSHIP,
                FeatureOptional.GAMING
        )
    }

    /**
     * Stores the context on every call, then returns the same singleton, so the result here is
     * never null.
     */
    override fun getServiceProvider(appContext: Context, isFullOfflineApp: Boolean): IServiceProvider? {
        GamificationServiceProvider.initWithApplicationContext(appContext)
        return GamificationServiceProvider
    }

    override fun initStorage(appContext: Context) {
        GamificationObjectBox.init(appContext)
    }

    override fun clearStorage() {
        // Only services that implement IDataProviderWithStorage are cleared; any other service
        // returned is left untouched.
        val services = getServicesInModules().filterIsInstance<IDataProviderWithStorage>()
        services.forEach { it.deleteStoredData() }
    }

}
