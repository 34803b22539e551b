/*
 * Holds a latitude and longitude as two double values.
 */
package com.jaldevan.balthazar.android.user.model

data class AlgoliaGeoloc(
    val lat: Double,
    val lng: Double
)
