/*
 * Converts a nullable network address into the domain Address by copying street, zip code, city,
 * country name and country code positionally; a null input gives null.
 */
package com.jaldevan.balthazar.android.business.network.mappers.events

import com.jaldevan.balthazar.android.business.model.events.Address
import com.jaldevan.balthazar.android.business.network.entities.ApiAddress
import com.jaldevan.balthazar.android.core.mappers.Mapper

class ApiAddressMapper : Mapper<ApiAddress?, Address?> {
    override fun map(model: ApiAddress?): Address? {
        return model?.let { Address(
            it.streetAddress,
            it.zipCode,
            it.cityName,
            it.countryName,
            it.countryCode
        ) }
    }
}
