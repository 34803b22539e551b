package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiPoolLabels {
    var help: String? = null
    var relegated: String? = null
    var promoted: String? = null
}
