/*
 * Serves the user profiling and login services for core feature lookups.
 * initWithApplicationContext must run first, as UserDataModule does, because the login service
 * needs the stored context and offline flag. Both services take the session manager and the
 * network manager from the global ServiceProvider.
 */
package com.jaldevan.balthazar.user

import android.content.Context
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.IServiceProvider
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.ILoginService
import com.jaldevan.balthazar.user.service.IProfilingService
import com.jaldevan.balthazar.user.service.ProfilingService
import com.jaldevan.balthazar.user.service.UserLoginService

object UserServiceProvider : IServiceProvider {
    private lateinit var appContext: Context
    private var isFullOfflineApp = false

    fun initWithApplicationContext(applicationContext: Context, isFullOfflineApp: Boolean) {
        // Keeps the application-wide context rather than the one passed in, so a shorter-lived
        // context is not held by this object.
        this.appContext = applicationContext.applicationContext
        this.isFullOfflineApp = isFullOfflineApp
    }

    /**
     * The cast is unchecked, so the caller's T must match the service returned for the feature, or
     * a ClassCastException appears at the call site.
     */
    override fun <T> getCoreService(serviceType: FeatureCore): T {
        return when (serviceType) {
            FeatureCore.USER_PROFILING -> profilingService() as T
            FeatureCore.USER_LOGIN -> userLoginService() as T
            else -> null as T
        }
    }

    override fun <T> getOptionalFeatureService(feature: FeatureOptional): T? {
        return null
    }

    private fun userLoginService(): ILoginService {
        return UserLoginService.getInstance(
            appContext,
            ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager,
            ServiceProvider.getCoreService(FeatureCore.NETWORK) as NetworkManager,
            isFullOfflineApp
        )
    }

    private fun profilingService(): IProfilingService {
        return ProfilingService.getInstance(
            ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager,
            ServiceProvider.getCoreService(FeatureCore.NETWORK) as NetworkManager
        )
    }
}
