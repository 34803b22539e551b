/*
 * Turns a trophy from the API into the Trophy model. Its fields are passed to the constructor by
 * position, and its ISO win date is parsed with ISO8601DateFormatter.
 */
package com.jaldevan.balthazar.android.gamification.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.gamification.model.Trophy
import com.jaldevan.balthazar.android.gamification.network.entities.ApiTrophy

class ApiTrophyMapper : Mapper<ApiTrophy, Trophy> {
    override fun map(model: ApiTrophy?): Trophy? {
        // A trophy with a null or empty id maps to null and is dropped.
        val id = model?.id
        if (id.isNullOrEmpty()) {
            return null
        }
        // The API's deep-link label and value fill the button label and deeplink slots. The badge
        // flag is always false for trophies built here, whereas DBTrophyInverseMapper restores it
        // from storage.
        return Trophy(
            id,
            model.title,
            model.shortTitle,
            model.description,
            model.icon,
            model.type,
            model.typeTitle,
            model.challengeGroup,
            model.challengeTitle,
            model.challengeId,
            model.buttonDeepLinkLabel,
            model.buttonDeepLinkValue,
            model.order,
            ISO8601DateFormatter.parseISOString(model.winDate),
            model.winTextField,
            model.progress,
            model.threshold,
            false,
            model.appEventTypeTrigger
        )
    }
}
