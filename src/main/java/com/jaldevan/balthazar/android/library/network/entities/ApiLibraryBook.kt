/*
 * Holds one library book as decoded from JSON, on top of the fields of ApiLibraryItem; both flags
 * default to false and every other property is null until assigned.
 */
package com.jaldevan.balthazar.android.library.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiLibraryBook: ApiLibraryItem() {
    var extraContent = false
    var gift = false
    var gradeFormButtonLabel: String? = null
    var gradeFormConfig: String? = null
    var gradeFormConfigType: String? = null
    var metaColorCode: String? = null
    var metaContent: String? = null
    var metaDescription: String? = null
    var metaIcon: String? = null
    var metaShortTitle: String? = null
    var metaSubtitle: String? = null
    var metaTitle: String? = null
    var unlockedByProducts: List<String>? = null
}
