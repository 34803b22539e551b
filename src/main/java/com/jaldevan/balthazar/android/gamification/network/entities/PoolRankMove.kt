/*
 * Converts the lowercase API strings "up", "down" and "stay" into rank moves; any other text,
 * including null or different case, yields null.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

enum class PoolRankMove {
    UP,
    STAY,
    DOWN;

    companion object {
        fun fromApiValue(moveAsString : String?) : PoolRankMove? {
            return when (moveAsString) {
                "up" -> UP
                "down" -> DOWN
                "stay" -> STAY
                else -> null
            }
        }
    }
}
