/*
 * ObjectBox entity recording an activated bonus id with its expiry text, indexed by bonusId.
 */
package com.jaldevan.balthazar.android.gamification.database.entities

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index

@Entity
class DBGamingAutomaticBonusActivated {
    @Id
    var objectId: Long = 0
    @Index
    var bonusId: String? = null
    var expiresAt: String? = null
}
