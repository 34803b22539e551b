/*
 * ObjectBox entity for one gamification bonus, holding its count, its type, and its display labels
 * and deep link.
 */
package com.jaldevan.balthazar.android.gamification.database.entities

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
class DBGamingBonus {

    @Id
    var objectId: Long = 0
    /**
     * The string id is separate from objectId, which is the ObjectBox key.
     */
    var id: String? = null
    var activableByUser: Boolean = true
    var count: Int = 0
    /**
     * Expiry is kept as text, not as a Date.
     */
    var expiresAt: String? = null
    var type: String? = null
    var title: String? = null
    var icon: String? = null
    var description: String? = null
    var activateButtonLabel: String? = null
    var activatedButtonLabel: String? = null
    var activatedButtonDeeplink: String? = null
    var activatedLabel: String? = null
    var activatedTitle: String? = null
    var alreadyActivatedBonusTypeLabel: String? = null
}
