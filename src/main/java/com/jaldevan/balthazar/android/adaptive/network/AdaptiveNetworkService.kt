/*
 * Wraps the adaptive endpoints behind callbacks and converts between API entities and app models.
 * The constructor registers the instance with the network manager. initWithRetrofit then supplies
 * the Retrofit instance, builds the endpoint proxy and stores the header inspectors, and every
 * request method depends on that call having happened first. Each request enqueues its Call
 * asynchronously with a callback wrapper. The wrapper gets the shared Retrofit, the caller's
 * callback and the inspectors, plus a list mapper where the body has to be converted.
 */
package com.jaldevan.balthazar.android.adaptive.network

import com.jaldevan.balthazar.android.adaptive.model.MemberAdaptiveValue
import com.jaldevan.balthazar.android.adaptive.model.challenge.Challenge
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveChapter
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiMemberAdaptiveValue
import com.jaldevan.balthazar.android.adaptive.network.mappers.ApiChallengeMapper
import com.jaldevan.balthazar.android.adaptive.network.mappers.ApiMemberAdaptiveValueInverseMapper
import com.jaldevan.balthazar.android.adaptive.network.mappers.ApiMemberAdaptiveValueMapper
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.retrofit.RetrofitCallbak
import com.jaldevan.balthazar.android.core.network.retrofit.RetrofitRawCallbak
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.IRetrofitCallbackResponseHeadersInspector
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import retrofit2.Retrofit
import timber.log.Timber

class AdaptiveNetworkService(private val userSessionManager: UserSessionManager, mainAppNetworkManager: NetworkManager) : IAdaptiveNetworkService {

    /**
     * Set only by initWithRetrofit, so calling any request method before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var api: AdaptiveApiWebService
    private lateinit var retrofit: Retrofit
    private var headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>? = null

    init {
        mainAppNetworkManager.addDataModulePlugin(this)
    }

    override fun initWithRetrofit(retrofit: Retrofit, headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>?) {
        Timber.i("Init AdaptiveNetworkService with Retrofit")
        this.retrofit = retrofit
        this.api = retrofit.create(AdaptiveApiWebService::class.java)
        this.headersInspectorsList = headersInspectorsList
    }

    override fun getAdaptiveNextSteps(callback: NetworkCallback<List<ApiAdaptiveChapter>>?) {
        // Unlike the other requests, this one uses the raw callback with no mapper and passes the
        // session manager, so the callback receives the ApiAdaptiveChapter list as parsed.
        api.listAdaptiveNextSteps()?.enqueue(RetrofitRawCallbak(retrofit, userSessionManager, callback, headersInspectorsList))
    }

    override fun getMemberAdaptiveValues(callback: NetworkCallback<List<MemberAdaptiveValue>>?) {
        val mapper = ApiMemberAdaptiveValueInverseMapper()
        // Maps each API entity in the response body to a MemberAdaptiveValue before the result
        // reaches the caller's callback.
        val listMapper = ListMapper<ApiMemberAdaptiveValue, MemberAdaptiveValue>(mapper)
        api.listMemberAdaptiveValues()?.enqueue(RetrofitCallbak(retrofit, callback, listMapper, headersInspectorsList))
    }

    override fun postMemberAdaptiveValuesList(values: List<MemberAdaptiveValue>, callback: NetworkCallback<Void>?) {
        val mapper = ApiMemberAdaptiveValueMapper()
        val listMapper = ListMapper<MemberAdaptiveValue, ApiMemberAdaptiveValue>(mapper)
        // The conversion to API entities runs on the calling thread, before the request is queued.
        val apiValues:List<ApiMemberAdaptiveValue> = listMapper.map(values)
        // No mapper is given because a Void response has no body to convert.
        api.postMemberAdaptiveValues(apiValues)?.enqueue(RetrofitCallbak(retrofit, callback, null, headersInspectorsList))
    }

    override fun getChallengeAdaptiveList(callback: NetworkCallback<List<Challenge>>?) {
        val mapper = ApiChallengeMapper()
        val listMapper = ListMapper(mapper)
        api.listChallenges()?.enqueue(RetrofitCallbak(retrofit, callback, listMapper, headersInspectorsList))
    }

}
