/*
 * Maps a network campus to SponsorCampus, returning null when the input is null or its id is
 * empty. Formations are mapped one by one, and rejected ones are removed; a null formation list
 * stays null.
 */
package com.jaldevan.balthazar.android.business.network.mappers.sponsors

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorCampus
import com.jaldevan.balthazar.android.business.network.entities.ApiCampus
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.TextUtils

class ApiSponsorCampusMapper : Mapper<ApiCampus?, SponsorCampus?> {
    override fun map(model: ApiCampus?): SponsorCampus? {
        model ?:return null

        if(TextUtils.isEmpty(model.id)) {
            return null
        }

        return SponsorCampus(
            model.id,
            model.name,
            model.sponsorFormations?.mapNotNull {
                ApiSponsorFormationMapper().map(it)
            }
        )
    }
}
