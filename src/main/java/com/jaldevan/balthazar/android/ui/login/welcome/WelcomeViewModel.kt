/*
 * Gives the welcome screen access to analytics and to the app configuration. Creating it sends the
 * welcome page and starts a configuration refresh. Each getter reads the current configuration on
 * every call, so its result can change once a refresh has finished. The URL-login flag lives only
 * in memory and is false until initWithLocalAppConfig sets it.
 */
package com.jaldevan.balthazar.android.ui.login.welcome

import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.model.AnalyticsScreen
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel

class WelcomeViewModel(private val analyticsManager: IAnalyticsManager,
                       private val appConfigurationService: IAppConfigurationService) : BaseViewModel() {

    init {
        // Runs once per ViewModel instance, not once per view creation.
        analyticsManager.sendPage(AnalyticsPage.WELCOME)

        appConfigurationService.refreshAppConfigurations()
    }

    fun trackScreenViewed() {
        analyticsManager.trackScreenViewed(AnalyticsScreen.WELCOME_SCREEN)
    }

    /**
     * Returns null when no configuration is available yet.
     */
    fun getSignupUrl() = appConfigurationService.getAppConfiguration()?.signupUrl

    fun getLoginUrl() = appConfigurationService.getAppConfiguration()?.loginUrl

    fun onSignupButtonClicked() {
        AnalyticsUtils.trackWelcomeSignupEvent(analyticsManager)
    }

    fun retryAppConfigurationsClicked() {
        appConfigurationService.refreshAppConfigurations()
    }

    fun mustKeepCookies() :Boolean{
        // Returns false when no configuration is available.
        return appConfigurationService.getAppConfiguration()?.keepCookies ?: false
    }

    /*
    * Variable used to decide if user is redirected to log with url or using native authentications
    */
    private var loginByUrlEnabled :Boolean = false;

    /**
     * The welcome fragment calls this with false in onViewCreated.
     */
    fun initWithLocalAppConfig(isLoginUrlEnabled :Boolean){
        loginByUrlEnabled = isLoginUrlEnabled
    }

    fun mustLogWithUrl() = loginByUrlEnabled
}
