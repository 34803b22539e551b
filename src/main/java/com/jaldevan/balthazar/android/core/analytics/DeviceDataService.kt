/*
 * Collects the OS version, manufacturer, model, stored install attribution JSON, notification
 * permission state and an installation ID into one map and sends it through the profiling service.
 * A single shared instance holds two flags. isProcessing blocks overlapping runs.
 * dataAlreadySentForSession is set only after a successful send, so a failed send is retried by a
 * later call. Callers run sendDeviceData from a coroutine, and it waits seven seconds before
 * gathering anything.
 */
package com.jaldevan.balthazar.android.core.analytics

import android.content.Context
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationManagerCompat
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.network.retrofit.moshi.MoshiUtils
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.notifications.push.service.IDeviceInstallationProvider
import com.jaldevan.balthazar.user.service.IProfilingService
import kotlinx.coroutines.delay
import timber.log.Timber

private const val OS_VERSION_PROPERTY = "OSVersion"
private const val DEVICE_BRAND_PROPERTY = "deviceBrand"
private const val DEVICE_MODEL_PROPERTY = "deviceModel"
private const val APPSFLYER_SOURCE_PROPERTY = "appsFlyerData"
private const val NOTIFICATIONS_ENABLED_PROPERTY = "notificationAuthorized"
private const val BATCH_INSTALLATION_ID_PROPERTY = "batchInstallationId"

/**
 * Send to /device endpoint updated data about the device (OS version, appsflyer source, etc).
 * The data is sent at most once per session.
 */
class DeviceDataService private constructor(private val appContext: Context, private val profilingService: IProfilingService, private val sharedPreferencesUtils: SharedPreferencesUtils, private val deviceInstallationIdProvider: IDeviceInstallationProvider) {

    /**
     * Set only when the send returns NetworkResult.Success and never reset here, so after that
     * every call for the instance's lifetime returns at once.
     */
    private var dataAlreadySentForSession: Boolean = false
    /**
     * Set before the delay and cleared on every exit path below, including the cancelled delay and
     * the caught exception, so a failed run does not block later calls.
     */
    private var isProcessing: Boolean = false

    companion object {
        private var sInstance: DeviceDataService? = null

        /**
         * The first call builds the instance with the application context, and later calls return
         * that same instance and ignore their arguments.
         */
        fun getInstance(context: Context,
                        profilingService: IProfilingService,
                        sharedPreferencesUtils: SharedPreferencesUtils,
                        deviceInstallationIdProvider: IDeviceInstallationProvider): DeviceDataService {
            if (sInstance == null) {
                sInstance = DeviceDataService(context.applicationContext, profilingService,
                        sharedPreferencesUtils, deviceInstallationIdProvider)
            }

            return sInstance!!
        }
    }

    suspend fun sendDeviceData() {
        val autoLoginCredentials = FlavorUtils.getAutoLoginCredentials()
        // Nothing is sent while a run is in progress, after a successful send, or when auto-login
        // credentials are present.
        if (isProcessing || dataAlreadySentForSession || autoLoginCredentials != null) {
            return
        }
        isProcessing = true
        try {
            // If the coroutine is cancelled during this wait, the thrown exception is caught so
            // that isProcessing is cleared before returning.
            delay(7000)
        } catch (e: Exception) {
            Timber.e("")
            isProcessing = false
            return
        }

        try {
            val deviceMap = mutableMapOf<String, Any>()

            //add OS version, device brand and model
            deviceMap[OS_VERSION_PROPERTY] = Build.VERSION.RELEASE
            deviceMap[DEVICE_BRAND_PROPERTY] = Build.MANUFACTURER
            deviceMap[DEVICE_MODEL_PROPERTY] = Build.MODEL

            //add appsflyer install data
            val appsflyerInstallData = sharedPreferencesUtils.getAppsflyerInstallData()
            // The attribution data is attached only when the stored string is non-empty and parses
            // to a map, and a null parse result leaves the key out.
            if (!TextUtils.isEmpty(appsflyerInstallData)) {
                MoshiUtils.moshiJsonToMap(appsflyerInstallData)?.let { appsFlyerMap ->
                    deviceMap[APPSFLYER_SOURCE_PROPERTY] = appsFlyerMap
                }
            }

            //add notifications enabled flag
            val notificationsEnabled = NotificationManagerCompat.from(appContext).areNotificationsEnabled()
            deviceMap[NOTIFICATIONS_ENABLED_PROPERTY] = notificationsEnabled

            //add Batch installation ID
            val batchInstallationId = deviceInstallationIdProvider.deviceInstallationId
            // A null or empty installation ID is omitted rather than sent as an empty value.
            if (!batchInstallationId.isNullOrEmpty()) {
                deviceMap[BATCH_INSTALLATION_ID_PROPERTY] = batchInstallationId
            }

            if (deviceMap.isEmpty()) {
                isProcessing = false
                return
            }

            Timber.d("Sending to /device updated device data : $deviceMap")

            val result = profilingService.updateUserDeviceData(deviceMap)
            // Any non-Success result leaves the flag false, so the next call gathers and sends the
            // data again.
            if (result is NetworkResult.Success) {
                dataAlreadySentForSession = true
            }
        } catch (e: Exception) {
            // Failures while collecting or sending are only logged, and isProcessing is still
            // cleared on the line below.
            Timber.e("")
        }
        isProcessing = false
    }
}
