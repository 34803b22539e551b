/*
 * Serves as the data module for the ADAPTIVE and CHALLENGE features. It gives
 * AdaptiveServiceProvider the application context and returns it, initialises the
 * AdaptiveObjectBox store, and clears storage by deleting data from module services that implement
 * IDataProviderWithStorage.
 */
package com.jaldevan.balthazar.android.adaptive

import android.content.Context
import com.jaldevan.balthazar.android.adaptive.database.AdaptiveObjectBox
import com.jaldevan.balthazar.android.core.IDataModule
import com.jaldevan.balthazar.android.core.service.Feature
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.IServiceProvider
import com.jaldevan.balthazar.android.core.storage.IDataProviderWithStorage

object AdaptiveDataModule : IDataModule {

    override fun getFeatures(): List<Feature> =
            listOf(FeatureOptional.ADAPTIVE,
                    FeatureOptional.CHALLENGE)

    /**
     * isFullOfflineApp is ignored here. Only the context is passed on, and the same provider
     * object is returned each time.
     */
    override fun getServiceProvider(appContext: Context, isFullOfflineApp: Boolean): IServiceProvider {
        AdaptiveServiceProvider.initWithApplicationContext(appContext)
        return AdaptiveServiceProvider
    }

    override fun initStorage(appContext: Context) {
        AdaptiveObjectBox.init(appContext)
    }

    override fun clearStorage() {
        // Clear data providers
        val moduleServices = getServicesInModules()
        // Services that do not implement IDataProviderWithStorage are left untouched.
        moduleServices.filterIsInstance<IDataProviderWithStorage>().forEach {
            it.deleteStoredData()
        }
    }
}
