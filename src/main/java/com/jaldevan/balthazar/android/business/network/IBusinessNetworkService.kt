package com.jaldevan.balthazar.android.business.network

import com.jaldevan.balthazar.android.business.model.events.Event
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.business.network.entities.ApiEvent
import com.jaldevan.balthazar.android.business.network.entities.ApiMyFuture
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorInfo
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.retrofit.DataModuleRetrofitPlugin

/**
 * Requests are asynchronous and results arrive through the callback. Sponsor and event results
 * come back as models, while the school basket, my future and the raw event list (kept for storage)
 * stay API entities.
 */
interface IBusinessNetworkService : DataModuleRetrofitPlugin {

    fun getSponsor(callback: NetworkCallback<SponsorInfo>, sponsorId: String)

    fun getSchoolBasket(callback: NetworkCallback<List<ApiSponsorInfo>>)

    fun getMyFuture(callback: NetworkCallback<ApiMyFuture>)

    fun getEventList(callback: NetworkCallback<List<Event>>)

    fun getRawEventList(callback: NetworkCallback<List<ApiEvent>>)

    fun getEvent(callback: NetworkCallback<Event>, eventId: String)
    
}
