/*
 * Describes a content item in search results with its type, label and lock state; isLocked
 * defaults to false.
 */
package com.jaldevan.balthazar.android.search.model

import com.jaldevan.balthazar.android.search.network.SearchParentLockState

data class SearchResultContent(
    var contentId : String?,
    var contentType : String,
    var contentTypeLabel : String,
    var contentLockedState : SearchParentLockState,
    var isLocked : Boolean = false
)
