/*
 * Holds one figure. value is Any?, so any JSON value type is accepted.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiSponsorInfoFigure(
    var type : String? = null,
    var value : Any? = null,
    var label : String? = null
)
