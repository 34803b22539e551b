/*
 * Turns a Media model into an ApiMedia entity by copying each field. It renames thumbnailUrl,
 * mimeType and mediaGroupName to appThumbnailUrl, mime and groupName. A null model gives null.
 */
package com.jaldevan.balthazar.android.content.network.mappers

import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.network.entities.ApiMedia
import com.jaldevan.balthazar.android.core.mappers.Mapper

/**
 * Builds the API entity back from a Media, the reverse of ApiMediaMapper. False flags are sent as
 * null.
 */
class ApiMediaInverseMapper : Mapper<Media, ApiMedia> {

    override fun map(model: Media?): ApiMedia? {
        // Returning early means the apply block below needs no null checks on model.
        model ?: return null
        return ApiMedia().apply {
            id = model.id
            url = model.url
            urlCompressed = model.urlCompressed
            urlCompressedFallback = model.urlCompressedFallback
            appThumbnailUrl = model.thumbnailUrl
            mime = model.mimeType
            // A null typeName, or one whose API value is the empty string, leaves type null rather
            // than sending an empty value.
            type = model.typeName?.getApiValue()?.takeIf { it.isNotEmpty() }
            width = model.width
            height = model.height
            forceSync = model.forceSync.takeIf { it }
            onDemand = model.onDemand.takeIf { it }
            doNotForceColorization = model.doNotForceColorization.takeIf { it }
            scaleToFit = model.scaleToFit.takeIf { it }
            groupName = model.mediaGroupName
            expirationDays = model.expirationDays
        }
    }
}
