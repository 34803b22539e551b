/*
 * Turns an ApiEvent into an Event. The address, campuses, sponsors and media are handed to their
 * own mappers, and both dates are parsed with DateFormatter.parseApiDateString.
 */
package com.jaldevan.balthazar.android.business.network.mappers.events

import com.jaldevan.balthazar.android.business.model.events.Event
import com.jaldevan.balthazar.android.business.network.entities.ApiEvent
import com.jaldevan.balthazar.android.business.network.mappers.sponsors.ApiSponsorCampusMapper
import com.jaldevan.balthazar.android.business.network.mappers.sponsors.ApiSponsorIdMapper
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.network.mappers.ApiChildMapper
import com.jaldevan.balthazar.android.core.utils.format.DateFormatter

class ApiEventMapper : Mapper<ApiEvent, Event> {
    override fun map(model: ApiEvent?): Event? {
        // A null entity gives null.
        model ?: return null
        // The arguments are positional, so they must follow the order of Event's constructor. The
        // title falls back to the name, and each mapped list drops items that come back null, so
        // the lists passed to Event are never null.
        return Event(
            model.id,
            model.title ?: model.name,
            model.content,
            DateFormatter.parseApiDateString(model.dateStart),
            DateFormatter.parseApiDateString(model.dateEnd),
            model.entireDays,
            model.externalLink,
            model.registrationEnabled,
            model.registrationUrl,
            ApiAddressMapper().map(model.address),
            ListMapper(ApiSponsorCampusMapper()).map(model.campusArray).filterNotNull(),
            ListMapper(ApiSponsorIdMapper()).map(model.sponsorsArray).filterNotNull(),
            ListMapper(ApiChildMapper()).map(model.medias).filterNotNull()
        )
    }
}
