/*
 * Mutable holder for a library button's media id, message and title, each null until set.
 */
package com.jaldevan.balthazar.android.library.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiLibraryButton {
    var mediaId: String? = null

    var message: String? = null

    var title: String? = null
}
