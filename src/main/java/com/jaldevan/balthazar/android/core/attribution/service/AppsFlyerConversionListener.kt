package com.jaldevan.balthazar.android.core.attribution.service

import android.content.Context
import com.jaldevan.balthazar.android.core.network.retrofit.moshi.MoshiUtils
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import timber.log.Timber

/**
 * AppsFlyer conversion listener
 */
class AppsFlyerConversionListener(private val context: Context) : com.appsflyer.AppsFlyerConversionListener {


    //region Public override methods
    override fun onConversionDataSuccess(conversionData: MutableMap<String, Any>?) {
        // Only successful conversion data is stored; the other callbacks ignore their input.
        saveConversionData(conversionData)
    }

    override fun onConversionDataFail(error: String?) {
        //Nothing to do here
    }

    override fun onAppOpenAttribution(conversionData: MutableMap<String, String>?) {
        //Nothing to do here
    }

    override fun onAttributionFailure(error: String?) {
        //Nothing to do here
    }
    //endregion


    //region Private methods
    private fun saveConversionData(conversionData: MutableMap<String, Any>?) {
        try {
            // Null or empty data leaves any previously stored install data untouched.
            if (conversionData != null && conversionData.isNotEmpty()) {
                //Need to convert every String with boolean value ("true" or "false") to boolean for Moshi
                val convertedMap = HashMap<String, Any>()
                // Only String values equal to "true" or "false", in any case, become Booleans,
                // e.g. "TRUE" becomes true while "1" stays "1"; all other values are copied as
                // they are.
                conversionData.forEach { dataEntry ->
                    when {
                        (dataEntry.value is String && "true".equals(dataEntry.value.toString(), true)) -> {
                            convertedMap[dataEntry.key] = true
                        }
                        (dataEntry.value is String && "false".equals(dataEntry.value.toString(), true)) -> {
                            convertedMap[dataEntry.key] = false
                        }
                        else -> {
                            convertedMap[dataEntry.key] = dataEntry.value
                        }
                    }
                }

                //Convert to Json and save into SharedPreferences
                val appsFlyerData = MoshiUtils.moshiMapToJson(convertedMap)
                SharedPreferencesUtils.getInstance(context.applicationContext).saveAppsFlyerInstallData(appsFlyerData)
            }
        }
        catch (e: Exception) {
            // Any failure while converting or saving is logged and swallowed so this SDK callback
            // never throws.
            Timber.e("Impossible to save AppsFlyer install data")
        }
    }
    //endregion

}
