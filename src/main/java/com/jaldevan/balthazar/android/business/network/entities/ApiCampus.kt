/*
 * API campus with every field nullable and null by default, read through a Moshi generated
 * adapter.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.squareup.moshi.JsonClass

/**
* API representation of Campus
*/
@JsonClass(generateAdapter = true)
class ApiCampus {
    var id: String? = null
    var name: String? = null
    var sponsorFormations: Array<ApiSponsorFormation>? = null
}
