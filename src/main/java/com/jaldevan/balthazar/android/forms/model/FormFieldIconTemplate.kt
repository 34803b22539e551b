/*
 * Maps an API icon template string to an enum constant by exact, case-sensitive match.
 */
package com.jaldevan.balthazar.android.forms.model

enum class FormFieldIconTemplate (private val apiValue: String) {
    DEFAULT("default"),
    PARTNER_LOGO("partner_logo");

    companion object {
        @JvmStatic
        fun fromApiValue(apiValue: String?): FormFieldIconTemplate {
            for (type in values())
                if (type.apiValue == apiValue) {
                    return type
                }
            // Null or unmatched strings, such as "Default", fall to DEFAULT.
            return DEFAULT
        }
    }
}
