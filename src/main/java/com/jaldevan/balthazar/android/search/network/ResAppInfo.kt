/*
 * JSON record whose fields may all be null; the keys metaShortTitle and appId map onto shortTitle
 * and lbId.
 */
package com.jaldevan.balthazar.android.search.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResAppInfo(

        @Json(name = "metaShortTitle")
        var shortTitle: String?,

        @Json(name = "appId")
        var lbId: String?,

        var parentId: String?,

        var parentIsSegmented: Boolean?

)
