package com.jaldevan.balthazar.android.search.network

import com.squareup.moshi.Json

/**
 * Kind of a search record, read from its "type" field; UNKNOWN stands for a missing type.
 */
enum class SearchAllowedType {
    @Json(name = "content")
    CONTENT,
    @Json(name = "category")
    CATEGORY,
    UNKNOWN
}
