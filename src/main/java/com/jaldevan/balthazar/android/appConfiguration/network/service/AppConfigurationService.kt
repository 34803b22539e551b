/*
 * Keeps one shared service that serves the app configuration and refreshes it from the network.
 * Reads return the in-memory copy, or fall back to the file store when nothing is cached yet. A
 * refresh sends at most one request per 15-second window. A non-null response is passed to the
 * network manager, saved for its app id in shared preferences, written to file through the inverse
 * mapper, and only then cached. Errors are only logged, and the previous configuration stays in
 * place.
 */
package com.jaldevan.balthazar.android.appConfiguration.network.service

import android.content.Context
import com.jaldevan.balthazar.android.appConfiguration.network.mappers.ApiAppConfigurationInverseMapper
import com.jaldevan.balthazar.android.appConfiguration.network.model.AppConfigurations
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import java.util.concurrent.TimeUnit
import timber.log.Timber

class AppConfigurationService private constructor(
    private val context: Context,
    private val fileStorage: FileContentStorage,
    private val networkManager: NetworkManager
) :
    IAppConfigurationService {

    companion object {

        @Volatile
        private var sInstance: AppConfigurationService? = null

        @Synchronized
        fun getInstance(
            context: Context,
            fileStorage: FileContentStorage,
            networkManager: NetworkManager
        ): AppConfigurationService {
            // The first call fixes the dependencies; later calls return the same instance and
            // ignore their arguments. Only the application context is kept, so the singleton holds
            // no shorter-lived context.
            if (sInstance == null) {
                sInstance =
                    AppConfigurationService(
                        context.applicationContext, fileStorage,
                        networkManager
                    )
            }
            return sInstance!!
        }
    }

    private var cachedAppConfigurations: AppConfigurations? = null

    /**
     * last requested date (timestamp in milliseconds)
     */
    private var lastRequestedDate = 0L

    /**
     * The file is read only while nothing is cached, for example before the first successful
     * refresh in this process, and the result is not stored back into the cache.
     */
    override fun getAppConfiguration(): AppConfigurations? {
        return cachedAppConfigurations
            ?: return fileStorage.readAppConfigurationFromFile()
    }

    override fun refreshAppConfigurations() {
        val now: Long = System.currentTimeMillis()
        // A value of 0 means no request has been made yet. The elapsed time is truncated to whole
        // seconds, so with a last request at 10000 ms a call at 25500 ms gives 15, which is not
        // greater than 15, and is skipped; a new request needs at least 16000 ms.
        if (lastRequestedDate < 1 ||
            TimeUnit.MILLISECONDS.toSeconds(now - lastRequestedDate) > 15
        ) {
            // The timestamp is set before the call, so a request that fails also blocks further
            // refreshes for the window.
            lastRequestedDate = now
            networkManager.appConfigurations(object :
                NetworkCallback<AppConfigurations?> {
                override fun onSuccess(response: AppConfigurations?) {
                    if (response != null) {
                        networkManager.onAppConfigurationChanged(response)
                        SharedPreferencesUtils.getInstance(context = context)
                            .saveAppIdFromAppConfigurations(conf = response)
                        fileStorage.writeAppConfigurationToFile(
                            ApiAppConfigurationInverseMapper().map(
                                response
                            )
                        )
                        // The cache is updated after the file write, so later reads see the same
                        // response that was persisted.
                        cachedAppConfigurations = response
                    }
                }

                override fun onError(error: Error) {
                    Timber.e("Could not refresh /appconfigurations")
                }
            })
        }
    }
}
