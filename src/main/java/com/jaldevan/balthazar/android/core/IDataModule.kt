/*
 * Defines what a data module supplies: a service provider, storage setup and teardown, and the
 * list of features it covers. The three synchronization methods have default bodies that add no
 * steps of their own. Instead they call getServicesInModules, which resolves each declared feature
 * through ServiceProvider. Every resolved service that implements the matching provider interface
 * then appends its steps to the shared list. Steps therefore land in the order of getFeatures, and
 * a service takes part only if ServiceProvider can resolve it when synchronization runs.
 */
package com.jaldevan.balthazar.android.core

import android.content.Context
import android.content.SharedPreferences

import com.jaldevan.balthazar.android.core.service.Feature
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.IServiceProvider
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationStepDateManager
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationStepsProvider
import com.jaldevan.balthazar.android.core.synchronization.IUserDataSynchronizationStepsProvider
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep

/**
 * Interface that any data module must implement to be usable in app.
 */
interface IDataModule : ISynchronizationStepsProvider, IUserDataSynchronizationStepsProvider {

    /**
     * Creates, configures and returns a [IServiceProvider] that will provide services required by the app feature(s).
     */
    fun getServiceProvider(appContext: Context, isFullOfflineApp: Boolean) : IServiceProvider?

    /**
     * Initiates the storage for this module.
     */
    fun initStorage(appContext: Context)

    /**
     * Clears the storage for this module.
     */
    fun clearStorage()

    /**
     * Returns the features provided by this data module.
     */
    fun getFeatures(): List<Feature>

    /**
     * Every argument is forwarded unchanged. mapNotNull with as? works as a type filter, skipping
     * services that do not implement ISynchronizationStepsProvider.
     */
    override fun addSynchronizationStepsForFeature(synchroStepList: MutableList<BaseSynchronizationStep>?,
                                                   mainUserContentId: String?,
                                                   listener: SynchronizationStepListener?,
                                                   inBackground: Boolean,
                                                   stepIdsToInvalidate : List<String>?,
                                                   sharedPreferences: SharedPreferences,
                                                   lastSynchronizationDateStepsManager: ISynchronizationStepDateManager) {
        // Services are resolved again on every call, so a feature that ServiceProvider cannot
        // provide at that moment contributes no steps.
        getServicesInModules()
                .mapNotNull { it as? ISynchronizationStepsProvider }
                .forEach { synchronizationStepProvider ->
                    synchronizationStepProvider.addSynchronizationStepsForFeature(synchroStepList, mainUserContentId,
                                listener, inBackground, stepIdsToInvalidate, sharedPreferences, lastSynchronizationDateStepsManager)
        }
    }

    /**
     * Media background steps use the same ISynchronizationStepsProvider filter, so the same
     * services contribute here as to the regular steps.
     */
    override fun addMediasBackgroundSynchronizationStepsForFeature(synchroStepList: MutableList<BaseSynchronizationStep>?, listener: SynchronizationStepListener?) {
        getServicesInModules()
                .mapNotNull { it as? ISynchronizationStepsProvider }
                .forEach { synchronizationStepProvider ->
                    synchronizationStepProvider.addMediasBackgroundSynchronizationStepsForFeature(synchroStepList, listener)
                }
    }

    /**
     * This method filters on IUserDataSynchronizationStepsProvider instead. A service implementing
     * both interfaces contributes to both kinds of synchronization.
     */
    override fun addUserDataSynchronizationStepsForFeature(synchroStepList: MutableList<BaseSynchronizationStep>?,
                                                           listener: SynchronizationStepListener?,
                                                           getDataAfterPost: Boolean) {
        getServicesInModules()
                .mapNotNull { it as? IUserDataSynchronizationStepsProvider }
                .forEach { userDataSynchronizationStepProvider ->
                    userDataSynchronizationStepProvider.addUserDataSynchronizationStepsForFeature(
                            synchroStepList, listener, getDataAfterPost)
                }
    }

    /**
     * Returns one entry per declared feature whose service resolves to non-null. For example,
     * features [core A, optional B, core C] with B unprovided give [serviceA, serviceC]. A Feature
     * that is neither FeatureCore nor FeatureOptional is dropped. A feature listed twice is
     * resolved twice, so its service's steps are added twice.
     */
    fun getServicesInModules(): List<Any> {
        return getFeatures()
                .map {feature ->
                    when (feature) {
                        is FeatureCore -> {
                            // With T as Any, the unchecked cast inside ServiceProvider cannot fail
                            // here, and let only passes the feature through.
                            feature.let { ServiceProvider.getCoreService<Any>(it) }
                        }
                        is FeatureOptional -> {
                            feature.let { ServiceProvider.getOptionalFeatureService<Any?>(it) }
                        }
                        else -> null
                    }
                }
                .filterNotNull()
    }
}
