/*
 * Reads the app configuration and, only when both it and its kiosqueUrl are present, hands that
 * URL and the logged user's token (null when nobody is logged in) to the attached view; otherwise
 * nothing happens.
 */
package com.jaldevan.balthazar.android.ui.main.partnership.propress

import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter
import com.jaldevan.balthazar.android.user.service.UserSessionManager

class PropressPresenter(
    private val appConfigurationService: IAppConfigurationService,
    private val userSessionManager: UserSessionManager
) :
    BasePresenter<PropressMvp.IView>(), PropressMvp.IPresenter {

    override fun loadData() {
        val appConfiguration = appConfigurationService.getAppConfiguration()
        appConfiguration?.kiosqueUrl?.let { url ->
            view?.loadPage(url, userSessionManager.loggedUser?.token)
        }
    }

}
