/*
 * Holds the end-of-exercise settings: optional HTML content and a flag that defaults to false.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiExerciceEndConfig {

    var contentHtml: String? = null
    var openURLinExternalBrowser: Boolean = false

}
