/*
 * Declares a mutable request body for Moshi. It holds strings, an end flag, and a nested step with
 * an id, an index and a map of member values, all null by default.
 */
package com.jaldevan.balthazar.user.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class BodyPostFormNextStep {

    var goBackFrom : String? = null
    var goBackTo : String? = null
    /**
     * These pin the JVM accessors to getIsEnd and setIsEnd in place of Kotlin's isEnd and setEnd
     * for an is-prefixed property.
     */
    @get:JvmName("getIsEnd")
    @set:JvmName("setIsEnd")
    var isEnd : Boolean? = null
    var placeholderId : String? = null
    var profilingId : String? = null
    var refreshProfiling : String? = null
    var step : BodyPostFormNextStepStep? = null

    @JsonClass(generateAdapter = true)
    class BodyPostFormNextStepStep {
        var id : String? = null
        var index : Int? = null
        var memberValues : Map<String,Any?>? = null
    }
}
