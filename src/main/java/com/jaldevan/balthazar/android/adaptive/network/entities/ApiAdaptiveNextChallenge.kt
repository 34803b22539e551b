/*
 * Holds one next-challenge entry parsed from JSON, reading the key "challenge" into challengeId.
 */
package com.jaldevan.balthazar.android.adaptive.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiAdaptiveNextChallenge {

    @Json(name="challenge")
    var challengeId:String? = null
    var discipline:String? = null
    var title:String? = null
}
