/*
 * ObjectBox entity for one streak history date, stored as indexed text.
 */
package com.jaldevan.balthazar.android.gamification.database.entities

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index

@Entity
class DBGamingStreakHistoryDate {
    @Id
    var objectId: Long = 0
    @Index
    var historyDate: String? = null
    var bonus: String? = null
}
