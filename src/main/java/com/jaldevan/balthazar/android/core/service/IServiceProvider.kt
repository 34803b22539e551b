package com.jaldevan.balthazar.android.core.service

/**
 * Supplies the services of one module. Each lookup returns null for a feature the provider does
 * not own, so ServiceProvider can ask the next one.
 */
interface IServiceProvider {

    fun <T> getCoreService(serviceType: FeatureCore): T?

    fun <T> getOptionalFeatureService(feature: FeatureOptional): T?
}
