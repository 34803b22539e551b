/*
 * Holds a facet value's title and count, plus a mutable display-first flag.
 */
package com.jaldevan.balthazar.android.search.model

data class FacetFilterValue(
    val title: String,
    val count: Int,
    var forceDisplayFirstPosition: Boolean = false
)
