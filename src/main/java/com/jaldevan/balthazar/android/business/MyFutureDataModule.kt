/*
 * Registers the business module with the core: it declares the optional BUSINESS feature, returns
 * the business service provider after giving it the application context, sets up the business
 * ObjectBox store, and asks its storage-backed services to delete their data when cleared.
 */
package com.jaldevan.balthazar.android.business

import android.content.Context

import com.jaldevan.balthazar.android.business.database.BusinessObjectBox
import com.jaldevan.balthazar.android.core.IDataModule
import com.jaldevan.balthazar.android.core.service.Feature
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.IServiceProvider
import com.jaldevan.balthazar.android.core.storage.IDataProviderWithStorage

object MyFutureDataModule : IDataModule {

    override fun getFeatures(): List<Feature> = listOf(FeatureOptional.BUSINESS)

    override fun getServiceProvider(
        appContext: Context,
        isFullOfflineApp: Boolean
    ): IServiceProvider {
        // Must run before the provider is asked for a service, since this fills the lateinit
        // context the business service is built from.
        MyFutureServiceProvider.initWithApplicationContext(appContext)
        return MyFutureServiceProvider
    }

    override fun initStorage(appContext: Context) {
        BusinessObjectBox.init(appContext)
    }

    override fun clearStorage() {
        // Services that do not implement IDataProviderWithStorage are skipped.
        getServicesInModules().filterIsInstance<IDataProviderWithStorage>().forEach { it.deleteStoredData() }
    }
}
