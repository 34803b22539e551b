/*
 * Converts the android section of an ApiTimebomb into a Timebomb. It copies the text fields and
 * parses the start and end date strings with ISO8601DateFormatter. Nothing outside the android
 * section is read.
 */
package com.jaldevan.balthazar.android.appConfiguration.network.mappers

import com.jaldevan.balthazar.android.appConfiguration.network.entities.ApiTimebomb
import com.jaldevan.balthazar.android.appConfiguration.network.model.Timebomb
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter

/**
 * Maps a [ApiTimebomb] object to a [Timebomb] model.
 */
class ApiTimebombMapper : Mapper<ApiTimebomb, Timebomb> {

    override fun map(model: ApiTimebomb?): Timebomb? {
        // A missing android section gives null, not a Timebomb whose fields are all null.
        if (model == null || model.android == null) {
            return null
        }

        // Null or empty date strings skip parsing and give a null date, so only non-empty strings
        // reach the parser.
        val startDate = if (!TextUtils.isEmpty(model.android?.startdate)) {
            ISO8601DateFormatter.parseISOString(model.android?.startdate)
        } else {
            null
        }
        val endDate = if (!TextUtils.isEmpty(model.android?.enddate)) {
            ISO8601DateFormatter.parseISOString(model.android?.enddate)
        } else {
            null
        }

        return Timebomb(
            cloudinaryIcon = model.android?.cloudinary,
            title = model.android?.title,
            description = model.android?.description,
            url = model.android?.url,
            version = model.android?.version,
            startDate = startDate,
            endDate = endDate
        )
    }
}
