/*
 * Maps a network domain to SponsorDomain, copying id and name. It returns null for a null input or
 * an empty id, so list callers can filter invalid domains out.
 */
package com.jaldevan.balthazar.android.business.network.mappers.sponsors

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorDomain
import com.jaldevan.balthazar.android.business.network.entities.ApiDomain
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.TextUtils

class ApiSponsorDomainMapper : Mapper<ApiDomain?, SponsorDomain?> {
    override fun map(model: ApiDomain?): SponsorDomain? {
        model ?:return null

        if(TextUtils.isEmpty(model.id)) {
            return null
        }

        return SponsorDomain(
            model.id,
            model.name
        )
    }
}
