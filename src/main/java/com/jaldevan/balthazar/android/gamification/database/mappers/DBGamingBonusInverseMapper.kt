/*
 * Turns a stored DBGamingBonus row back into a GamingBonus. Each column is passed to the matching
 * constructor argument in order, and the stored expiry string is parsed back into a date with
 * ISO8601DateFormatter; DBGamingBonusMapper performs the reverse conversion.
 */
package com.jaldevan.balthazar.android.gamification.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.gamification.database.entities.DBGamingBonus
import com.jaldevan.balthazar.android.gamification.model.GamingBonus

class DBGamingBonusInverseMapper : Mapper<DBGamingBonus, GamingBonus> {
    override fun map(model: DBGamingBonus?): GamingBonus? {
        // A row without an id maps to null, as ApiGamingBonusMapper does.
        if (model == null || model.id.isNullOrEmpty()) {
            return null
        }
        // The elvis fallback is needed because id is a mutable property, and Kotlin does not
        // smart-cast it after the check above. At this point it already holds a non-empty value.
        return GamingBonus(
            model.id ?: "",
            model.type,
            model.title,
            model.description,
            model.icon,
            model.count,
            ISO8601DateFormatter.parseISOString(model.expiresAt),
            model.activableByUser,
            model.activateButtonLabel,
            model.activatedLabel,
            model.activatedTitle,
            model.activatedButtonLabel,
            model.activatedButtonDeeplink,
            model.alreadyActivatedBonusTypeLabel
        )
    }
}
