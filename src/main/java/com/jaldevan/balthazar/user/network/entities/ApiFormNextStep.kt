/*
 * Moshi-mapped models for a multi-step form response: the outer object carries progress and end
 * state, ApiFormStep holds the current step's fields, and ApiFormRecapEntry holds one summarized
 * answer.
 */
package com.jaldevan.balthazar.user.network.entities

import com.jaldevan.balthazar.android.forms.network.entities.ApiFormField
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiFormNextStep {
    /**
     * Renames the accessors to getIsEnd and setIsEnd; for an is-prefixed property Kotlin would
     * otherwise generate isEnd and setEnd.
     */
    @get:JvmName("getIsEnd")
    @set:JvmName("setIsEnd")
    var isEnd = false
    var numberOfSteps = 0
    var previousStep: String? = null
    var profilingId: String? = null
    var step: ApiFormStep? = null

    @JsonClass(generateAdapter = true)
    class ApiFormStep {
        var fields: List<ApiFormField>? = null
        var id: String? = null
        var index = 0
        var name: String? = null
        var recap: List<ApiFormRecapEntry>? = null
        var title: String? = null
    }

    @JsonClass(generateAdapter = true)
    class ApiFormRecapEntry {
        var label: String? = null
        var name: String? = null
        var stepId: String? = null

        @Json(name = "isUserField")
        var userField = false
        var value: Any? = null
    }
}
