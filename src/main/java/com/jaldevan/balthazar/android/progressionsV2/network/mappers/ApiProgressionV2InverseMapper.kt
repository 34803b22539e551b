/*
 * Turns the domain progression back into the wire entity, writing the enum's API string and
 * formatting the date with the ISO 8601 formatter.
 */
package com.jaldevan.balthazar.android.progressionsV2.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import com.jaldevan.balthazar.android.progressionsV2.network.entities.ApiProgressionV2

class ApiProgressionV2InverseMapper : Mapper<ProgressionV2, ApiProgressionV2> {

    override fun map(model: ProgressionV2?): ApiProgressionV2? {
        return model?.let {
            ApiProgressionV2().apply {
                member = it.member
                contentId = it.contentId
                // UNKNOWN gives a null type string, the same as a missing type.
                type = it.type?.apiValue()
                // The map is assigned rather than copied, so later edits to rawData show through
                // in the entity.
                data = it.rawData
                userUpdatedAt = ISO8601DateFormatter.formatDate(it.userUpdatedAtDate)
            }
        }
    }

}
