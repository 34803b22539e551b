/*
 * Moshi JSON form of a favorite, with three nullable string fields that default to null when a key
 * is missing.
 */
package com.jaldevan.balthazar.android.memberData.favorites.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiFavorite {

    @Json(name = "contentType")
    var contentType: String? = null

    @Json(name = "contextId")
    var contextId: String? = null

    @Json(name = "id")
    var id: String? = null

    /**
     * Prints like ApiFavorite{id='a', contextId='b', contentType='c'}, and shows null fields as
     * 'null'.
     */
    override fun toString(): String {
        return "ApiFavorite{" +
                "id='" + id + '\''.toString() +
                ", contextId='" + contextId + '\''.toString() +
                ", contentType='" + contentType + '\''.toString() +
                '}'.toString()
    }
}
