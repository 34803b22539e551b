/*
 * Fetches the preference catalog and sends user preference changes through a Retrofit API that
 * only exists after the NetworkManager passed to the constructor hands this plugin a Retrofit
 * instance. The constructor registers the object with that manager, and initWithRetrofit must run
 * before either suspend call, since both use the lateinit api field and would throw if it were
 * unset. The fetch returns preferences and boxes as a pair with null entries dropped, and the
 * update passes the stored header inspectors to the call wrapper.
 */
package com.jaldevan.balthazar.android.memberData.preferences.network

import com.jaldevan.balthazar.android.core.network.CallResponse
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.retrofit.DataModuleRetrofitPlugin
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.IRetrofitCallbackResponseHeadersInspector
import com.jaldevan.balthazar.android.core.network.wrapRetrofitCall
import com.jaldevan.balthazar.android.core.network.wrapRetrofitCallWithResponseTime
import com.jaldevan.balthazar.android.memberData.preferences.network.entities.ApiPreference
import com.jaldevan.balthazar.android.memberData.preferences.network.entities.ApiPreferencesBox
import com.jaldevan.balthazar.android.memberData.preferences.network.entities.ApiPreferencesResponse
import retrofit2.Retrofit
import timber.log.Timber

class PreferencesNetworkService (
    mainAppNetworkManager: NetworkManager
) : IPreferencesNetworkService, DataModuleRetrofitPlugin{

    init {
        // Registration hands out this object while retrofit, api and the inspector list are still
        // unset; they stay unset until initWithRetrofit is called.
        mainAppNetworkManager.addDataModulePlugin(this)
    }

    private lateinit var retrofit: Retrofit

    private lateinit var api: PreferencesApiWebService

    /**
     * Stays null until initWithRetrofit runs, and may also be set to null there.
     */
    private var headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>? = null

    override fun initWithRetrofit(
        retrofit: Retrofit,
        headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>?
    ) {
        Timber.i("Init PreferencesApiWebService with Retrofit")
        this.retrofit = retrofit
        this.api = retrofit.create(PreferencesApiWebService::class.java)
        this.headersInspectorsList = headersInspectorsList
    }

    override suspend fun getPreferencesConfig(): CallResponse<Pair<List<ApiPreference>, List<ApiPreferencesBox>>> {
        val callResponse = wrapRetrofitCallWithResponseTime {
            api.getPreferences()
        }
        // A null response value or an absent list gives an empty list, and null elements are
        // removed; for example preferences [a, null, b] become [a, b].
        val preferences = callResponse.value?.preferences?.filterNotNull().orEmpty()
        val boxes = callResponse.value?.boxes?.filterNotNull().orEmpty()
        // The response time from the wrapped call is carried over unchanged into the new
        // CallResponse.
        return CallResponse(Pair(preferences, boxes), callResponse.responseTime)
    }

    override suspend fun updateUserPreferences(newValues: Map<String, Any?>) {
        wrapRetrofitCall (headersInspectorsList) {
            api.updateUserPreferences(newValues)
        }
    }

}
