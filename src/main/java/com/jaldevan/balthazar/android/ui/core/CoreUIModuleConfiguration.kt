/*
 * Holds the core UI module's app-wide settings in one singleton and passes provider registrations
 * on to the navigation, activity-behavior and form-field-view registries. The properties can only
 * be written through configure, because their setters are private. configure must run before
 * initializeOnce and before any read of a lateinit property, which otherwise throws
 * UninitializedPropertyAccessException. Until then, the two Boolean flags read as false.
 */
package com.jaldevan.balthazar.android.ui.core

import android.content.Context

import com.jaldevan.balthazar.android.app.AppInitializer
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.INavigationProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors.ActivityBehaviorsProviders
import com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors.IActivityBehaviorProvider
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.IFormFieldViewsProvider

import unnamed.FormFieldViewsProviders

object CoreUIModuleConfiguration {

    lateinit var appVersionName: String
        private set
    lateinit var appDeeplinkScheme: String
        private set
    var isFullOfflineApp: Boolean = false
        private set
    lateinit var appsflyerDeeplinkId: String
        private set
    private lateinit var foregroundAppInitializer: AppInitializer
    var isSharingWithDeeplinkEnabled: Boolean = false
        private set

    /**
     * Hands the application context to the initializer that configure stored, so it throws if
     * configure has not run yet.
     */
    fun initializeOnce(appContext: Context) {
        foregroundAppInitializer.initialize(appContext)
    }

    fun addFeatureNavigationProviders(vararg navigationProviders: INavigationProvider) {
        AppNavigation.addFeatureNavigationProviders(*navigationProviders)
    }

    /**
     * Registers the providers one at a time in argument order; an empty call registers nothing.
     */
    fun addBaseActivityBehaviors(vararg behaviorsProviders: IActivityBehaviorProvider) {
        for (behaviorsProvider in behaviorsProviders) {
            ActivityBehaviorsProviders.registerProvider(behaviorsProvider)
        }
    }

    fun addFormFieldViewsProvider(provider: IFormFieldViewsProvider) {
        FormFieldViewsProviders.registerProvider(provider)
    }

    /**
     * Each call overwrites every stored value, so a later call replaces the whole configuration.
     */
    fun configure( foregroundAppInitializer: AppInitializer, appVersionName: String,
                   isFullOfflineApp: Boolean,
                   appDeeplinkScheme: String,
                   appsflyerDeeplinkId: String,
                   isSharingWithDeeplinkEnabled: Boolean) {
        CoreUIModuleConfiguration.foregroundAppInitializer = foregroundAppInitializer
        CoreUIModuleConfiguration.appVersionName = appVersionName
        CoreUIModuleConfiguration.appDeeplinkScheme = appDeeplinkScheme
        CoreUIModuleConfiguration.isFullOfflineApp = isFullOfflineApp
        CoreUIModuleConfiguration.isSharingWithDeeplinkEnabled = isSharingWithDeeplinkEnabled
        CoreUIModuleConfiguration.appsflyerDeeplinkId = appsflyerDeeplinkId
    }
}
