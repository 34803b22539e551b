/*
 * Holds one coaching objective as mutable fields that Moshi fills from JSON and writes back to
 * JSON.
 */
package com.jaldevan.balthazar.android.memberData.coaching.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiCoachingObjective {
    var id: String? = null
    var minutesPerWeek = 0
    var name: String? = null
    var value: String? = null
}
