/*
 * Parent entry of a search result, which can also be built from a ResAppInfo network record.
 */
package com.jaldevan.balthazar.android.search.model

import com.jaldevan.balthazar.android.search.network.ResAppInfo

data class SearchResultParent(

        var shortTitle: String,
        var lbId: String?,
        var parentId: String?,
        var parentIsSegmented: Boolean?

) {
    /**
     * A null short title becomes an empty string so shortTitle stays non-null; the other fields
     * are copied as they are, nulls included.
     */
    constructor(dto: ResAppInfo)
            : this(
            shortTitle = dto.shortTitle ?: "",
            lbId = dto.lbId,
            parentId = dto.parentId,
            parentIsSegmented = dto.parentIsSegmented
    )

}
