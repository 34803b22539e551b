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

    /**
     * Null when no provider supplies the feature. T is left to the caller, who chooses the
     * nullability with its cast: `as IXService?` for an optional feature, `as IXService` for one it
     * requires.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getOptionalFeatureService(feature: FeatureOptional): T {
        return providers.firstOrNull { it.getOptionalFeatureService<T>(feature) != null }
            ?.getOptionalFeatureService<T>(feature) as T
    }
}
