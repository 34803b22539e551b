/*
 * Holds one challenge question decoded by Moshi; absent numbers stay zero and id stays null.
 */
package com.jaldevan.balthazar.android.adaptive.network.entities.challenge

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiChallengeQuestion {

    var id: String? = null
    var uniqueDifficultyParameter: Float = 0f
    var group: Int = 0
    var badge: Int = 0
    var numberStars: Int = 0
}
