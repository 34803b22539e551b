package com.jaldevan.balthazar.android.content.network.mappers

import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.model.MediaType
import com.jaldevan.balthazar.android.content.network.entities.ApiMedia
import com.jaldevan.balthazar.android.core.mappers.Mapper

/**
 * Builds a Media from the API entity. A null entity or one without id gives null; null flags
 * become false.
 */
class ApiMediaMapper : Mapper<ApiMedia, Media> {

    @Suppress("DEPRECATION")
    override fun map(model: ApiMedia?): Media? {
        model ?: return null
        if (model.id.isNullOrEmpty()) return null
        return Media(
            id = model.id,
            url = model.url,
            urlCompressed = model.urlCompressed,
            urlCompressedFallback = model.urlCompressedFallback,
            thumbnailUrl = model.appThumbnailUrl,
            mimeType = model.mime,
            typeName = MediaType.fromApiValue(model.type),
            width = model.width,
            height = model.height,
            forceSync = model.forceSync == true,
            onDemand = model.onDemand == true,
            doNotForceColorization = model.doNotForceColorization == true,
            scaleToFit = model.scaleToFit == true,
            // The old "group" object is still read when groupName is missing.
            mediaGroupName = model.groupName ?: model.group?.name,
            expirationDays = model.expirationDays
        )
    }
}
