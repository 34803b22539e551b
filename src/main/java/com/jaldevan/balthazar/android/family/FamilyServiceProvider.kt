/*
 * Resolves services for the family feature. Core-service lookups always return null, and only
 * FeatureOptional.FAMILY yields a service. That service comes from FamilyService.getInstance,
 * which is given the network manager, user session manager and media service fetched from the
 * shared ServiceProvider.
 */
package com.jaldevan.balthazar.android.family

import com.jaldevan.balthazar.android.content.service.IMediaService
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.IServiceProvider
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.family.service.FamilyService
import com.jaldevan.balthazar.android.family.service.IFamilyService
import com.jaldevan.balthazar.android.user.service.UserSessionManager

internal object FamilyServiceProvider : IServiceProvider {

    override fun <T : Any?> getCoreService(serviceType: FeatureCore): T? {
        return null
    }

    /**
     * The cast to T? is unchecked under type erasure, so the caller's chosen T is not verified
     * here; any other feature gets null.
     */
    override fun <T : Any?> getOptionalFeatureService(feature: FeatureOptional): T? {
        return when (feature) {
            FeatureOptional.FAMILY -> familyService()
            else -> null
        } as T?
    }

    /**
     * Dependencies are looked up again on every call; whether a new instance results is up to
     * getInstance.
     */
    private fun familyService(): IFamilyService {
        return FamilyService.getInstance(
            networkManager = ServiceProvider.getCoreService<NetworkManager>(FeatureCore.NETWORK),
            userSessionManager = ServiceProvider.getCoreService<UserSessionManager>(FeatureCore.USER_SESSION),
            mediasService = ServiceProvider.getCoreService<IMediaService>(FeatureCore.MEDIAS)
        )
    }

}
