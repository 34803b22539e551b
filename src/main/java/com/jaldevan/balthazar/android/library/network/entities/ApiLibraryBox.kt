/*
 * Holds one library box as decoded from JSON, on top of ApiLibraryItem: nested ApiChild entries, a
 * hidden flag that defaults to false, display strings and an optional ApiLibraryButton, with the
 * rest null until assigned.
 */
package com.jaldevan.balthazar.android.library.network.entities

import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiLibraryBox: ApiLibraryItem() {
    var children: List<ApiChild>? = null
    var hidden = false
    var content: String? = null
    var media: String? = null
    var type: String? = null
    var title: String? = null
    var subtitle: String? = null
    var description: String? = null
    var icon: String? = null
    var colorCode: String? = null
    var deeplink: String? = null
    var freeLibraryDescription: String? = null
    var appEventSectionId: String? = null
    var homeNomadPlusLibraryButton: ApiLibraryButton? = null
}
