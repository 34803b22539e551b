/*
 * Popup data nested in ApiCategory.customerPopup: a text body, a list of opt-in entries, and a
 * validation label and source.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiCustomerPopup {
    var content: String? = null
    var optinArray: List<ApiCustomerPopupOptin>? = null
    var validationLabel: String? = null
    var validationSource: String? = null
}
