/*
 * Moshi entity for an event address as the API sends it; ApiAddressMapper turns it into Address.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.squareup.moshi.JsonClass

/**
* API representation of an event Address
*/
@JsonClass(generateAdapter = true)
class ApiAddress {
    var cityName: String? = null
    var countryCode: String? = null
    var countryName: String? = null
    var streetAddress: String? = null
    var zipCode: String? = null
}
