package com.jaldevan.balthazar.android.core.service

object ServiceProvider {
    /**
     * mutableSetOf keeps insertion order, so the provider registered earliest wins when several
     * supply the same feature.
     */
    private val providers = mutableSetOf<IServiceProvider>()

    fun addServiceProvider(newProvider: IServiceProvider) {
        providers.add(newProvider)
    }

    fun <T> getCoreService(serviceType: FeatureCore): T {
        // Throws NullPointerException when no provider returns the service. The matching provider
        // is queried twice.
        return providers.firstOrNull { it.getCoreService<T>(serviceType) != null }
            ?.getCoreService<T>(serviceType)!!
    }

    fun <T> getOptionalFeatureService(feature: FeatureOptional): T? {
        return providers.firstOrNull { it.getOptionalFeatureService<T>(feature) != null }
            ?.getOptionalFeatureService(feature)
    }
}
