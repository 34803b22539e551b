/*
 * Converts a domain SponsorFormation back into the network ApiSponsorFormation, the reverse of the
 * forward formation mapper. A null input or an empty id yields null; otherwise only id and name
 * are set on a new entity.
 */
package com.jaldevan.balthazar.android.business.network.mappers.sponsors

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorFormation
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorFormation
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.TextUtils

class ApiSponsorFormationInverseMapper : Mapper<SponsorFormation?, ApiSponsorFormation?> {
    override fun map(model: SponsorFormation?): ApiSponsorFormation? {
        model ?:return null

        if(TextUtils.isEmpty(model.id)) {
            return null
        }

        return ApiSponsorFormation().apply {
            id = model.id
            name = model.name
        }
    }
}
