package com.jaldevan.balthazar.android.ui.main.webview

import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel

class WebviewFullScreenViewModel(
    private val appConfigurationService: IAppConfigurationService
) : BaseViewModel() {

    /**
     * The support address of the app configuration, read on each call; null when none is set.
     */
    val supportEmail: String?
        get() = appConfigurationService.getAppConfiguration()?.emailSupport?.takeIf { it.isNotBlank() }
}
