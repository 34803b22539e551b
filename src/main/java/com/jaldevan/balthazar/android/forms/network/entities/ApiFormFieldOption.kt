/*
 * Holds one option of a form field, filled by the generated ApiFormFieldOptionJsonAdapter, with
 * every property null until that adapter assigns it.
 */
package com.jaldevan.balthazar.android.forms.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiFormFieldOption {
    @Json(name = "name") var name: String? = null
    @Json(name = "value") var value: String? = null
    /**
     * Marked transient, so the generated adapter neither reads nor writes displayIf, and it stays
     * null after parsing.
     */
    @Json(name = "displayIf") @Transient var displayIf: ApiFormFieldOptionDisplayCondition? = null
    @Json(name = "subfield") var subfield: ApiFormSubField? = null

    var iconUrl: String? = null

    @JsonClass(generateAdapter = true)
    class ApiFormFieldOptionMedia {
        var id: String? = null
        var type: String? = null
    }
}
