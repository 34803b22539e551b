/*
 * Holds a sponsor event as the app shows it, with its dates, registration options, address,
 * campuses, sponsors and media.
 */
package com.jaldevan.balthazar.android.business.model.events

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorCampus
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorId
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentWithMedia
import java.util.Date

/**
 * addressAsString joins the address parts: a street S, zip code Z, no city and country C gives "S,
 * Z, C". No address at all gives an empty string.
 */
data class Event(
    val id: String?,
    val title: String?,
    val content: String?,
    val dateStart: Date?,
    val dateEnd: Date?,
    val entireDays: Boolean,
    val url: String?,
    val registrationEnabled: Boolean,
    val registrationExternalUrl: String?,
    val address: Address?,
    val campusList: List<SponsorCampus> = emptyList(),
    val sponsorIds: List<SponsorId> = emptyList(),
    val medias: List<ContentChild> = emptyList()
) : ContentWithMedia {

    // Set by the business service once the logo media is loaded; not part of equals/hashCode.
    var logo: MediaWithFile? = null

    /**
     * The first listed sponsor, or null when the event has none.
     */
    val sponsor: SponsorId?
        get() = sponsorIds.firstOrNull()

    // Street, then zip code and city, then country; empty parts are skipped.
    val addressAsString: String
        get() = listOfNotNull(
            address?.streetAddress,
            listOfNotNull(address?.zipCode, address?.cityName).filter { it.isNotEmpty() }.joinToString(" "),
            address?.countryName
        ).filter { it.isNotEmpty() }.joinToString(", ")

    /**
     * Returns a new mutable copy, so callers that change it leave medias untouched.
     */
    override fun mediaList(): MutableList<ContentChild> {
        return medias.toMutableList()
    }

    override fun id(): String? {
        return id
    }

    /**
     * Sponsors without an id are skipped; the remaining ids keep their order.
     */
    fun sponsorsIdsList() = sponsorIds.mapNotNull { it.id }.toList()
}
