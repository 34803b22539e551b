/*
 * A postal address of an event; every part may be null.
 */
package com.jaldevan.balthazar.android.business.model.events

data class Address(
    val streetAddress: String?,
    val zipCode: String?,
    val cityName: String?,
    val countryName: String?,
    val countryCode: String?
)
