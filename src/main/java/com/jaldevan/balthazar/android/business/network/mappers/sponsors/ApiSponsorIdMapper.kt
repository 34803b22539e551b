/*
 * Maps a network sponsor id entity to SponsorId, copying id and name. It yields null for a null
 * input or an empty id, and those nulls are filtered out by the sponsor info mapper.
 */
package com.jaldevan.balthazar.android.business.network.mappers.sponsors

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorId
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorId
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.TextUtils

class ApiSponsorIdMapper : Mapper<ApiSponsorId?, SponsorId?> {
    override fun map(model: ApiSponsorId?): SponsorId? {
        model ?:return null

        if(TextUtils.isEmpty(model.id)) {
            return null
        }

        return SponsorId(
            model.id,
            model.name
        )
    }
}
