/*
 * Describes one form field as decoded by a Moshi-generated adapter: its type, label, validation
 * rules, options and values. Nullable properties stay null when their key is absent, while the two
 * Int counters fall back to 0.
 */
package com.jaldevan.balthazar.android.forms.network.entities

import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiFormField {

    @Json(name = "type")
    var type: String? = null

    @Json(name = "name")
    var name: String? = null

    @Json(name = "label")
    var label: String? = null

    @Json(name = "labelLinks")
    var labelLinks: List<ApiChild>? = null

    @Json(name = "validation")
    var validation: List<ApiFormFieldValidation>? = null

    var emptyValue: ApiFormFieldEmptyValue? = null

    /**
     * Typed as Any? so Moshi keeps whatever JSON shape arrives, decoding objects to maps, arrays
     * to lists and numbers to Double.
     */
    @Json(name = "value")
    var value: Any? = null

    @Json(name = "memberValue")
    var memberValue: Any? = null

    @Json(name = "values")
    var values: Any? = null

    @Json(name = "options")
    var options: List<ApiFormFieldOption>? = null

    @Json(name = "template")
    var template: String? = null

    @Json(name = "multiple")
    var multiple: Boolean? = null

    @Json(name = "randomOrder")
    var randomOrder: Boolean? = null

    @Json(name = "placeholder")
    var placeholder: String? = null

    @Json(name = "iconTemplate")
    var iconTemplate: String? = null

    @Json(name = "autocomplete")
    var autocomplete: Boolean? = null

    @Suppress("PropertyName")
    @Json(name = "autocompleteMinCharacters")
    var autocompleteMinCharacters: Int = 0

    @Suppress("PropertyName")
    @Json(name = "nbDisplayMax")
    var nbDisplayMax: Int = 0

    /* Not handled by the generated adapter */
    @Suppress("PropertyName")
    @Transient
    @Json(name = "displayIf")
    var displayIf: ApiFormFieldOptionDisplayCondition? = null

    /**
     * Read from the "hasSubfields" key by property name; it stays false when the key is absent.
     */
    var hasSubfields: Boolean = false

    var config: Any? = null

    @JsonClass(generateAdapter = true)
    class ApiFormFieldEmptyValue {

        @Json(name = "name")
        var name: String? = null

        @Json(name = "value")
        var value: String? = null
    }
}
