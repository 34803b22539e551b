/*
 * Resolves optional features for the business module: only BUSINESS maps to a service, which is
 * built from core services taken from ServiceProvider, shared preferences and the stored
 * application context. The context must be set by initWithApplicationContext before any lookup, or
 * reading the lateinit field throws. The provider supplies no core services of its own.
 */
package com.jaldevan.balthazar.android.business

import android.content.Context

import com.jaldevan.balthazar.android.business.service.BusinessService
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.IServiceProvider
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils

object MyFutureServiceProvider : IServiceProvider {

    private lateinit var appContext: Context

    fun initWithApplicationContext(applicationContext: Context) {
        // Keeps the application context rather than the given one, so this object does not hold an
        // Activity or other short-lived context.
        appContext = applicationContext.applicationContext
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> getOptionalFeatureService(feature: FeatureOptional): T? {
        val foundService: Any? =
            when (feature) {
                FeatureOptional.BUSINESS -> myFutureService()
                else -> null
            }
        // Any feature other than BUSINESS reaches this line as null and is returned as null.
        return foundService as? T
    }

    private fun myFutureService(): IBusinessService {
        return BusinessService.getInstance(
            appContext,
            ServiceProvider.getCoreService(FeatureCore.MEDIAS),
            ServiceProvider.getCoreService(FeatureCore.NETWORK),
            ServiceProvider.getCoreService(FeatureCore.DATABASE_CONTENT_STORAGE),
            ServiceProvider.getCoreService(FeatureCore.USER_SESSION),
            SharedPreferencesUtils.getInstance(appContext),
            ServiceProvider.getCoreService(FeatureCore.FILE_STORAGE),
            ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_V2)
        )
    }

    /**
     * Returns null for every core type; the business service takes its core dependencies from
     * ServiceProvider instead.
     */
    override fun <T> getCoreService(serviceType: FeatureCore): T? {
        return null
    }
}
