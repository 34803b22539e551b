/*
 * Declares the profiling payload Moshi maps to JSON: an id plus a list of steps, each holding a
 * title and its form fields.
 */
package com.jaldevan.balthazar.user.network.entities

import com.jaldevan.balthazar.android.forms.network.entities.ApiFormField
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiProfilingV1 {

    @Json
    var id : String? = null

    /**
     * The JSON key differs from the property name, so steps is read and written under
     * profiling_Schema.
     */
    @Json(name = "profiling_Schema")
    var steps : List<ApiProfilingV1Step>? = null
    
    @JsonClass(generateAdapter = true)
    class ApiProfilingV1Step {
        @Json
        var title : String? = null
        @Json
        var fields : List<ApiFormField>? = null
    }
}
