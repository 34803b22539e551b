/*
 * ObjectBox entity for a trophy, holding its challenge link, win date, display texts, progress
 * toward a threshold and a pending-badge flag.
 */
package com.jaldevan.balthazar.android.gamification.database.entities

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * Trophy is a challenge completed by user.
 */
@Entity
class DBTrophy {
    @Id
    var objectId: Long = 0
    /**
     * objectId is the ObjectBox key, and this id is a separate string.
     */
    var id: String? = null
    var challengeId: String? = null
    var challengeGroup: String? = null
    var challengeTitle: String? = null

    /**
     * The win date is kept as text, not as a Date.
     */
    var winDate: String? = null

    /**
     * New rows start with the literal "current" here instead of null.
     */
    var fromYear: String? = "current"

    var iconMediaId: String? = null

    var title: String? = null
    var displayedAfterWon: Boolean = false
    var description: String? = null
    var subtitle: String? = null
    var winText: String? = null
    var type: String? = null
    var typeTitle: String? = null
    var hasPendingBadge: Boolean = false
    /**
     * Progress and threshold are both Long and start at 0.
     */
    var progress: Long = 0
    var shortTitle: String? = null
    var threshold: Long = 0
    var order: Int = 0
    var buttonDeeplink: String? = null
    var buttonLabel: String? = null
    var appEventTrigger: String? = null
}
