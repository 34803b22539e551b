/*
 * Copies a Trophy into a new DBTrophy row field by field. The win date is formatted as an ISO
 * string, and each row is tagged with the year it belongs to, fixed by the constructor flag.
 * DBTrophyInverseMapper reads rows back without using that tag.
 */
package com.jaldevan.balthazar.android.gamification.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.gamification.database.entities.DBTrophy
import com.jaldevan.balthazar.android.gamification.model.Trophy

/**
 * isLastYear tags rows from the previous year; every read query filters on "current".
 */
class DBTrophyMapper(private val isLastYear: Boolean) : Mapper<Trophy, DBTrophy> {
    override fun map(model: Trophy?): DBTrophy? {
        return model?.let {
            DBTrophy().apply {
                id = it.id
                title = it.title
                shortTitle = it.shortTitle
                description = it.description
                iconMediaId = it.iconMediaId
                type = it.type
                typeTitle = it.typeTitle
                challengeGroup = it.challengeGroup
                challengeTitle = it.challengeTitle
                challengeId = it.challengeId
                buttonLabel = it.buttonLabel
                buttonDeeplink = it.buttonDeeplink
                order = it.order
                winDate = ISO8601DateFormatter.formatDate(it.winDate)
                winText = it.winText
                progress = it.progress
                threshold = it.threshold
                // The model's showBadge becomes the hasPendingBadge column, so the flag survives a
                // store and reload.
                hasPendingBadge = it.showBadge
                appEventTrigger = it.appEventTrigger
                // Example: a mapper built with isLastYear = true writes "last" into every row it
                // produces, while one built with false writes "current", the value that read
                // queries select.
                fromYear = if (isLastYear) "last" else "current"
            }
        }
    }
}
