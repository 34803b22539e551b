/*
 * Holds one search result as read from or written to JSON. All fields are nullable and mutable.
 * The two enum fields fall back to UNKNOWN when their values are not supplied.
 */
package com.jaldevan.balthazar.android.search.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The generated adapter maps the JSON key disciplineFieldTitle onto disciplineTitle. It applies
 * the UNKNOWN defaults only when the type or parentLockState key is missing from the input.
 */
@JsonClass(generateAdapter = true)
data class SearchResultAlgoliaDto(
    var title: String?,
    var type: SearchAllowedType? = SearchAllowedType.UNKNOWN,
    var isSegmented: Boolean?,
    var contentType: String?,
    var contentTypeTitle: String?,
    var contentId: String?,
    var parentTitle: String?,
    var parentLockState: SearchParentLockState? = SearchParentLockState.UNKNOWN,
    var appInfos: List<ResAppInfo>?,
    var appIds: List<String>?,
    @Json(name = "disciplineFieldTitle") var disciplineTitle: String?,
    var isPremiumContent: Boolean?
) {
    // Empty instance: unknown type and lock state, not segmented
    constructor() : this(
        null, SearchAllowedType.UNKNOWN, false, null, null, null, null,
        SearchParentLockState.UNKNOWN, null, null, null, null
    )
}
