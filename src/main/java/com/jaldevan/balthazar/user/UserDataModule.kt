/*
 * Registers the user feature set with the app. It declares the profiling and login core features
 * and hands out UserServiceProvider, and it has no storage of its own to set up or clear.
 */
package com.jaldevan.balthazar.user

import android.content.Context
import com.jaldevan.balthazar.android.core.IDataModule
import com.jaldevan.balthazar.android.core.service.Feature
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.IServiceProvider

object UserDataModule : IDataModule {
    override fun getFeatures(): List<Feature> {
        return listOf<Feature>(FeatureCore.USER_PROFILING, FeatureCore.USER_LOGIN)
    }

    override fun getServiceProvider(
        appContext: Context,
        isFullOfflineApp: Boolean
    ): IServiceProvider? {
        // The provider must be initialised here before any service is requested from it.
        UserServiceProvider.initWithApplicationContext(appContext, isFullOfflineApp)
        return UserServiceProvider
    }

    override fun initStorage(appContext: Context) {
        /* no-op */
    }

    override fun clearStorage() {
        /* no-op */
    }
}
