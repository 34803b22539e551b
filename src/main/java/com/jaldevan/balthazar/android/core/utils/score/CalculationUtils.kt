/*
 * Small numeric helpers for random ranges, half-step rounding, and scores scaled to 0..1 or to a
 * grade out of MAX_GRADE.
 */
package com.jaldevan.balthazar.android.core.utils.score

import java.util.Random

object CalculationUtils {

    fun randomBetween(low: Int, high: Int): Int {
        return Random().nextInt(high - low) + low
    }

    const val MAX_GRADE = 20

    /**
     * Rounds to the nearest 0.5, e.g. 3.3 doubles to 6.6, rounds to 7 and gives 3.5.
     */
    fun roundToHalf(value: Float): Float {
        return (Math.round(value * 2) / 2f)
    }

    fun compare(x: Int, y: Int): Int {
        return if (x < y) -1 else x.compareTo(y)
    }

    fun getScore(points: Float, maxPoints: Float): Float {
        return if (maxPoints > 0) {
            if (points > maxPoints) 1f else points / maxPoints
        } else {
            0f
        }
    }

    fun getScoreOver20(scoreOver100: Float): Float {
        return scoreOver100 / (100f / MAX_GRADE)
    }
}
