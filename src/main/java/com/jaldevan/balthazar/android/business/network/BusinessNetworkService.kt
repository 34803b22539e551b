/*
 * Issues the business API requests and delivers results through NetworkCallback. Construction
 * passes the instance to the main network manager, but requests only work after initWithRetrofit
 * has set retrofit and api; any earlier call throws UninitializedPropertyAccessException on the
 * lateinit fields. Each request method builds a Call from api and enqueues one of two callback
 * kinds. RetrofitCallbak takes a mapper that turns API entities into models, while
 * RetrofitRawCallbak passes entities through and also receives the user session manager. Every
 * request shares the same retrofit instance and headers inspector list.
 */
package com.jaldevan.balthazar.android.business.network

import com.jaldevan.balthazar.android.business.model.events.Event
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.business.network.entities.ApiEvent
import com.jaldevan.balthazar.android.business.network.entities.ApiMyFuture
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorInfo
import com.jaldevan.balthazar.android.business.network.mappers.events.ApiEventMapper
import com.jaldevan.balthazar.android.business.network.mappers.sponsors.ApiSponsorInfoMapper
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.retrofit.RetrofitCallbak
import com.jaldevan.balthazar.android.core.network.retrofit.RetrofitRawCallbak
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.IRetrofitCallbackResponseHeadersInspector
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import retrofit2.Retrofit
import timber.log.Timber

class BusinessNetworkService(private val userSessionManager: UserSessionManager,
                             mainAppNetworkManager: NetworkManager) : IBusinessNetworkService {

    //region Variable
    private var headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>? = null
    /**
     * Set only by initWithRetrofit and handed to every callback.
     */
    private lateinit var retrofit: Retrofit
    /**
     * Retrofit proxy for BusinessApiWebService, created in initWithRetrofit.
     */
    private lateinit var api: BusinessApiWebService
    //endregion

    init {
        // Registration happens during construction, so retrofit and api are still unset at this
        // point.
        mainAppNetworkManager.addDataModulePlugin(this)
    }

    /**
     * A null inspector list is stored as is and passed unchanged to every callback.
     */
    override fun initWithRetrofit(retrofit: Retrofit, headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>?) {
        Timber.i("Init BusinessNetworkService with Retrofit")
        this.retrofit = retrofit
        this.api = retrofit.create(BusinessApiWebService::class.java)
        this.headersInspectorsList = headersInspectorsList
    }

    override fun getSponsor(callback: NetworkCallback<SponsorInfo>, sponsorId: String) {
        // The sponsor entity is turned into a SponsorInfo model by ApiSponsorInfoMapper before it
        // reaches the callback.
        api.getSponsor(sponsorId)?.let { call ->
            call.enqueue(RetrofitCallbak<ApiSponsorInfo, SponsorInfo>(retrofit, callback,
                    ApiSponsorInfoMapper(),
                    headersInspectorsList))
        }
    }

    override fun getSchoolBasket(callback: NetworkCallback<List<ApiSponsorInfo>>) {
        // The school basket is delivered as raw ApiSponsorInfo entities with no mapping.
        api.getSchoolBasket()?.let { call ->
            call.enqueue(RetrofitRawCallbak(retrofit, userSessionManager, callback, headersInspectorsList))
        }
    }

    override fun getMyFuture(callback: NetworkCallback<ApiMyFuture>) {
        api.getMyFuture()?.let { call ->
            call.enqueue(RetrofitRawCallbak(retrofit, userSessionManager, callback, headersInspectorsList))
        }
    }

    override fun getEventList(callback: NetworkCallback<List<Event>>) {
        // Typed on the non-null list the call returns; ListMapper itself maps a list of nullable items.
        val mapper = object : Mapper<List<ApiEvent>, List<Event>> {
            // ListMapper applies ApiEventMapper to each element of the received list.
            override fun map(model: List<ApiEvent>?): List<Event> = ListMapper(ApiEventMapper()).map(model)
        }
        api.listEvents()?.let { call ->
            call.enqueue(RetrofitCallbak(retrofit, callback,
                    mapper,
                    headersInspectorsList))
        }
    }

    override fun getRawEventList(callback: NetworkCallback<List<ApiEvent>>) {
        // Uses the same endpoint as getEventList but skips the mapping and returns ApiEvent
        // entities.
        api.listEvents()?.let { call ->
            call.enqueue(RetrofitRawCallbak(retrofit, userSessionManager, callback, headersInspectorsList))
        }
    }

    override fun getEvent(callback: NetworkCallback<Event>, eventId: String) {
        // The event entity is turned into an Event model by ApiEventMapper before it reaches the
        // callback.
        api.getEvent(eventId)?.let { call ->
            call.enqueue(RetrofitCallbak<ApiEvent, Event>(retrofit, callback,
                    ApiEventMapper(),
                    headersInspectorsList))
        }
    }
}
