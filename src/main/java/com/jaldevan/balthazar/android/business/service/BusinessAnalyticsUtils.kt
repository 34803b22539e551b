/*
 * Sends sponsor analytics for ads shown, ads clicked, event subscribe clicks and event leads sent.
 * Every method builds its parameters through sponsorParams; eventParams extends these with the
 * event id and title. The trackEvent call itself happens only on a non-null manager.
 */
package com.jaldevan.balthazar.android.business.service

import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.business.model.events.Event
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo

/**
 * Analytics of the sponsors (ads, events). Nothing is sent without an analytics manager; null
 * values are left out of the parameters.
 */
object BusinessAnalyticsUtils {

    private const val EVENT_AD_DISPLAYED = "ad_displayed"
    private const val EVENT_AD_CLICKED = "ad_clicked"
    private const val EVENT_SUBSCRIBE_EVENT_CLICKED = "event_subscribe_clicked"
    private const val EVENT_SUBSCRIBE_EVENT_LEAD = "event_lead_sent"

    private const val PARAM_AD_FORMAT = "ad_format"
    private const val PARAM_SPONSOR_INFO_ID = "sponsor_info_id"
    private const val PARAM_SPONSOR_NAME = "sponsor_name"
    private const val PARAM_EVENT_ID = "event_id"
    private const val PARAM_EVENT_NAME = "event_name"

    /**
     * The sponsor name is looked up from its id when the business data source is available.
     */
    fun trackAdDisplayedEvent(analyticsManager: IAnalyticsManager?, businessDatasource: IBusinessService?, adFormat: String?, sponsorInfoId: String?) {
        // The lookup runs only when both an id and a data source are given. Otherwise the sponsor
        // name is left out, but the id is still sent.
        val sponsorInfo = sponsorInfoId?.let { businessDatasource?.getSponsorInfo(it) }
        val params = sponsorParams(sponsorInfo, sponsorInfoId)
        adFormat?.let { params[PARAM_AD_FORMAT] = it }
        analyticsManager?.trackEvent(EVENT_AD_DISPLAYED, params)
    }

    /**
     * Unlike trackAdDisplayedEvent, the caller passes the SponsorInfo itself, so no lookup is
     * done.
     */
    fun trackAdClickedEvent(analyticsManager: IAnalyticsManager?, adFormat: String?, sponsorInfo: SponsorInfo?) {
        val params = sponsorParams(sponsorInfo, sponsorInfo?.id)
        adFormat?.let { params[PARAM_AD_FORMAT] = it }
        analyticsManager?.trackEvent(EVENT_AD_CLICKED, params)
    }

    /**
     * The two subscribe events share one parameter set; only the event name differs.
     */
    fun trackClickSubscribeEventEvent(analyticsManager: IAnalyticsManager?, sponsorInfo: SponsorInfo?, event: Event?) {
        analyticsManager?.trackEvent(EVENT_SUBSCRIBE_EVENT_CLICKED, eventParams(sponsorInfo, event))
    }

    fun trackLeadSubscribeEventEvent(analyticsManager: IAnalyticsManager?, sponsorInfo: SponsorInfo?, event: Event?) {
        analyticsManager?.trackEvent(EVENT_SUBSCRIBE_EVENT_LEAD, eventParams(sponsorInfo, event))
    }

    /**
     * The id is passed separately so that it is sent even when sponsorInfo is null; an id whose
     * lookup found nothing gives only sponsor_info_id.
     */
    private fun sponsorParams(sponsorInfo: SponsorInfo?, sponsorInfoId: String?): MutableMap<String, Any> {
        val params = mutableMapOf<String, Any>()
        sponsorInfoId?.let { params[PARAM_SPONSOR_INFO_ID] = it }
        sponsorInfo?.title?.let { params[PARAM_SPONSOR_NAME] = it }
        return params
    }

    /**
     * The sponsor id comes from the SponsorInfo here, so without one only the event keys remain.
     */
    private fun eventParams(sponsorInfo: SponsorInfo?, event: Event?): MutableMap<String, Any> {
        val params = sponsorParams(sponsorInfo, sponsorInfo?.id)
        event?.id?.let { params[PARAM_EVENT_ID] = it }
        event?.title?.let { params[PARAM_EVENT_NAME] = it }
        return params
    }
}
