/*
 * Pairs a bonus id with an optional date when it was won.
 */
package com.jaldevan.balthazar.android.gamification.model

import java.util.Date

data class GamingLevelBonusStatus(val bonusId : String,
                                  val winDate: Date?)
