/*
 * Describes the adaptive network operations as a Retrofit data-module plugin. Next steps arrive as
 * API entities, while member values and challenges are exchanged as app models. Each call reports
 * through an optional callback rather than returning a value.
 */
package com.jaldevan.balthazar.android.adaptive.network

import com.jaldevan.balthazar.android.adaptive.model.MemberAdaptiveValue
import com.jaldevan.balthazar.android.adaptive.model.challenge.Challenge
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveChapter
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.retrofit.DataModuleRetrofitPlugin

interface IAdaptiveNetworkService: DataModuleRetrofitPlugin {

    fun getAdaptiveNextSteps(callback: NetworkCallback<List<ApiAdaptiveChapter>>?)

    fun getMemberAdaptiveValues(callback: NetworkCallback<List<MemberAdaptiveValue>>?)
    fun postMemberAdaptiveValuesList(values:List<MemberAdaptiveValue>, callback: NetworkCallback<Void>?)

    fun getChallengeAdaptiveList(callback: NetworkCallback<List<Challenge>>?)

}
