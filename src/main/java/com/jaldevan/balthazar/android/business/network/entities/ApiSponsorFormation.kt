/*
 * Moshi entity holding a sponsor formation's id and name.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiSponsorFormation {
    var id: String? = null
    var name: String? = null
}
