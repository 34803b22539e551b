package com.jaldevan.balthazar.android.appConfiguration.network.mappers

import com.jaldevan.balthazar.android.appConfiguration.network.entities.ApiTimebomb
import com.jaldevan.balthazar.android.appConfiguration.network.model.Timebomb
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter

/**
 * Maps a [Timebomb] model back to a [ApiTimebomb] object, filling its android section only.
 */
class ApiTimebombInverseMapper : Mapper<Timebomb, ApiTimebomb> {

    override fun map(model: Timebomb?): ApiTimebomb? {
        if (model == null) {
            return null
        }

        val androidInfo = ApiTimebomb.AndroidInfo()
        androidInfo.cloudinary = model.cloudinaryIcon
        androidInfo.title = model.title
        androidInfo.description = model.description
        androidInfo.url = model.url
        androidInfo.version = model.version
        // Null dates stay null rather than becoming empty strings.
        androidInfo.startdate = model.startDate?.let { ISO8601DateFormatter.formatDate(it) }
        androidInfo.enddate = model.endDate?.let { ISO8601DateFormatter.formatDate(it) }

        return ApiTimebomb().apply { android = androidInfo }
    }
}
