/*
 * Turns a wire progression into the domain model by resolving the type string to an enum, copying
 * the data map and parsing the ISO 8601 timestamp. Because null map values are dropped, mapping
 * back through the inverse mapper does not restore those keys.
 */
package com.jaldevan.balthazar.android.progressionsV2.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2Type
import com.jaldevan.balthazar.android.progressionsV2.network.entities.ApiProgressionV2

class ApiProgressionV2Mapper : Mapper<ApiProgressionV2, ProgressionV2> {

    override fun map(model: ApiProgressionV2?): ProgressionV2? {
        return model?.let {
            ProgressionV2().apply {
                member = it.member
                contentId = it.contentId
                // A null or unrecognised type string becomes UNKNOWN, never null.
                type = ProgressionV2Type.fromApiValue(it.type)
                // Drop entries whose value is null
                rawData = it.data?.filterValues { value -> value != null }?.toMutableMap()
                userUpdatedAtDate = ISO8601DateFormatter.parseISOString(it.userUpdatedAt)
            }
        }
    }

}
