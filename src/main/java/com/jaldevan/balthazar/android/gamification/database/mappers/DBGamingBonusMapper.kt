/*
 * Copies a GamingBonus into a new DBGamingBonus entity field by field for storage. The expiry date
 * is written as an ISO 8601 string so DBGamingBonusInverseMapper can parse it back, and a null
 * input gives null.
 */
package com.jaldevan.balthazar.android.gamification.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.gamification.database.entities.DBGamingBonus
import com.jaldevan.balthazar.android.gamification.model.GamingBonus

class DBGamingBonusMapper : Mapper<GamingBonus, DBGamingBonus> {
    override fun map(model: GamingBonus?): DBGamingBonus? {
        return model?.let {
            DBGamingBonus().apply {
                // No id check is made here, so a bonus with an empty id is still stored, but the
                // inverse mapper turns that row back into null.
                id = it.id
                type = it.type
                title = it.title
                description = it.description
                icon = it.icon
                count = it.count
                // The stored string must stay in the format that parseISOString in the inverse
                // mapper reads.
                expiresAt = ISO8601DateFormatter.formatDate(it.expiresAt)
                activableByUser = it.activableByUser
                activateButtonLabel = it.activateButtonLabel
                activatedLabel = it.activatedLabel
                activatedTitle = it.activatedTitle
                activatedButtonLabel = it.activatedButtonLabel
                activatedButtonDeeplink = it.activatedButtonDeeplink
                alreadyActivatedBonusTypeLabel = it.alreadyActivatedBonusTypeLabel
            }
        }
    }
}
