/*
 * Models one Algolia search hit with non-null fields. The secondary constructor reads the nullable
 * SearchResultAlgoliaDto and fills each missing value with a default, leaving only contentId
 * nullable.
 */
package com.jaldevan.balthazar.android.search.model

import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.search.network.ResAppInfo
import com.jaldevan.balthazar.android.search.network.SearchAllowedType
import com.jaldevan.balthazar.android.search.network.SearchParentLockState
import com.jaldevan.balthazar.android.search.network.SearchResultAlgoliaDto

/**
 * Missing strings become empty, enums become UNKNOWN and lists become empty. isSegmented is true
 * only when the DTO holds exactly true, so null gives false. A missing contentType takes
 * ContentType.UNKNOWN's apiValue, or an empty string if that is null.
 */
data class SearchResultAlgolia(
    var title: String,
    var type: SearchAllowedType,
    var contentType: String,
    var contentTypeTitle : String,
    var contentId : String?,
    var isSegmented : Boolean,
    var parentTitle : String,
    var parentLockState : SearchParentLockState,
    var appInfos: List<ResAppInfo>,
    var appIds : List<String>,
    var disciplineTitle: String) {

    /** Transform [SearchResultAlgoliaDto] into [SearchResultAlgolia] to make entity fields not nullable */
    constructor(
        dto : SearchResultAlgoliaDto
    ) : this(
        dto.title ?: "",
        dto.type ?: SearchAllowedType.UNKNOWN,
        dto.contentType ?: (ContentType.UNKNOWN.apiValue() ?: ""),
        dto.contentTypeTitle ?: "",
        dto.contentId,
        dto.isSegmented == true,
        dto.parentTitle ?: "",
        dto.parentLockState ?: SearchParentLockState.UNKNOWN,
        dto.appInfos ?: emptyList(),
        dto.appIds ?: emptyList(),
        dto.disciplineTitle ?: ""
    )
}
