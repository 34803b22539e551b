/*
 * Maps a network formation to SponsorFormation with id and name. It returns null for null input or
 * an empty id, which the campus mapper relies on through mapNotNull to discard such formations.
 */
package com.jaldevan.balthazar.android.business.network.mappers.sponsors

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorFormation
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorFormation
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.TextUtils

class ApiSponsorFormationMapper : Mapper<ApiSponsorFormation?, SponsorFormation?> {
    override fun map(model: ApiSponsorFormation?): SponsorFormation? {
        model ?:return null

        if(TextUtils.isEmpty(model.id)) {
            return null
        }

        return SponsorFormation(
            model.id,
            model.name
        )
    }
}
