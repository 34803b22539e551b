/*
 * Maps one API gaming-bonus record to a GamingBonus, or to null when the record or its id is
 * missing or empty. An absent count becomes 0, and the trigger flag is true only when a trigger
 * exists and reports enabled. Every trigger or activated-button text is null when that part is
 * absent.
 */
package com.jaldevan.balthazar.android.gamification.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.gamification.model.GamingBonus
import com.jaldevan.balthazar.android.gamification.network.entities.ApiGamingBonusDetails

class ApiGamingBonusMapper : Mapper<ApiGamingBonusDetails, GamingBonus> {

    override fun map(model: ApiGamingBonusDetails?): GamingBonus? {
        if (model != null && !model.id.isNullOrEmpty()) {

            return GamingBonus(
                model.id ?: "",
                model.type,
                model.title,
                model.description,
                model.icon,
                model.count ?: 0,
                ISO8601DateFormatter.parseISOString(model.expiresAt),
                model.trigger?.enabled == true,
                model.trigger?.buttonLabel,
                model.trigger?.activatedLabel,
                model.trigger?.activatedTitle,
                model.trigger?.activatedButton?.label,
                model.trigger?.activatedButton?.deeplink,
                model.trigger?.alreadyActivatedBonusTypeLabel
            )
        }
        return null
    }
}
