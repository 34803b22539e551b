/*
 * Exposes a named provider's installation id, directly or as a Flow with a default timeout of 5
 * seconds.
 */
package com.jaldevan.balthazar.android.notifications.push.service

import kotlinx.coroutines.flow.Flow

interface IDeviceInstallationProvider {
    val providerName: String
    val deviceInstallationId: String?
    fun getDeviceInstallationIdAsFlow(withTimeoutInSeconds: Int = 5): Flow<String>
}
