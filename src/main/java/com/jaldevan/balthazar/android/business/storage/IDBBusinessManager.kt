/*
 * Declares the business content store: writes take API entities, reads return mapped models, the
 * sponsor and event lookups go by id, and deleteStoredContent clears everything.
 */
package com.jaldevan.balthazar.android.business.storage

import com.jaldevan.balthazar.android.business.model.events.Event
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.business.network.entities.ApiEvent
import com.jaldevan.balthazar.android.business.network.entities.ApiMyFuture
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorInfo

interface IDBBusinessManager {
    /**
     * A null My Future is accepted; FileBusinessManager writes it as an empty list.
     */
    fun storeMyFuture(myFuture: ApiMyFuture?)
    fun readMyFuture(): MyFutureBox?
    fun storeSchoolBasketSponsorInfos(sponsorInfos: List<ApiSponsorInfo>)
    fun getSchoolBasketSponsorInfos(): List<SponsorInfo>
    fun readSchoolBasketRootBox(): MyFutureBox?
    fun storeEvents(events: List<ApiEvent>?)
    fun getSponsorsMap(): Map<String, SponsorInfo>
    fun getSponsor(sponsorInfoId: String?): SponsorInfo?
    fun getEventsMap(): Map<String, Event>
    fun getEvent(eventId: String?): Event?
    fun deleteStoredContent()
}
