/*
 * Lock states read from lowercase JSON names; UNKNOWN keeps its own constant name.
 */
package com.jaldevan.balthazar.android.search.network

import com.squareup.moshi.Json

enum class SearchParentLockState {
    @Json(name = "default")
    DEFAULT,
    @Json(name = "locked")
    LOCKED,
    @Json(name = "unlocked")
    UNLOCKED,
    UNKNOWN
}
