/*
 * One opt-in entry in ApiCustomerPopup.optinArray, holding a label and a source.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiCustomerPopupOptin {
    var label: String? = null
    var source: String? = null
}
