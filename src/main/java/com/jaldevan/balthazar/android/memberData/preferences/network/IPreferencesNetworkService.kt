package com.jaldevan.balthazar.android.memberData.preferences.network

import com.jaldevan.balthazar.android.core.network.CallResponse
import com.jaldevan.balthazar.android.core.network.retrofit.DataModuleRetrofitPlugin
import com.jaldevan.balthazar.android.memberData.preferences.network.entities.ApiPreference
import com.jaldevan.balthazar.android.memberData.preferences.network.entities.ApiPreferencesBox

interface IPreferencesNetworkService : DataModuleRetrofitPlugin {

    /**
     * The preferences and the boxes that group them, with the response time of the call.
     */
    suspend fun getPreferencesConfig(): CallResponse<Pair<List<ApiPreference>, List<ApiPreferencesBox>>>

    suspend fun updateUserPreferences(newValues: Map<String, Any?>)
}
