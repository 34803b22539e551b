package com.jaldevan.balthazar.android.appConfiguration.network.service

import com.jaldevan.balthazar.android.appConfiguration.network.model.AppConfigurations

/**
 * Remote app configuration: the stored copy and its throttled refresh from the backend.
 */
interface IAppConfigurationService {

    fun getAppConfiguration(): AppConfigurations?

    fun refreshAppConfigurations()
}
