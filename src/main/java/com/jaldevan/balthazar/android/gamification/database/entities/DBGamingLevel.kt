/*
 * ObjectBox entity for one level, indexed by level number.
 */
package com.jaldevan.balthazar.android.gamification.database.entities

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index

@Entity
class DBGamingLevel {
    @Id
    var objectId: Long = 0
    @Index
    var level: Int = 0
    var xp: Int = 0
    /**
     * Bonus lists are stored as JSON strings, not as relations.
     */
    var freeBonusesAsJson: String? = null
    var premiumBonusesAsJson: String? = null
    var hasPendingBadge: Boolean = false
    /**
     * Nullable, so a missing count differs from zero.
     */
    var membersCount: Long? = null
}
