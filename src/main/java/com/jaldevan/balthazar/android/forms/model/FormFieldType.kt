/*
 * Maps an API field type string to an input kind by exact, case-sensitive comparison with each
 * constant's apiValue.
 */
package com.jaldevan.balthazar.android.forms.model

enum class FormFieldType(val apiValue: String) {
    TEXT("text"),
    TEXT_NUMBER("number"),
    SECURE_TEXT("password"),
    STATIC_TEXT("staticText"),
    EMAIL("email"),
    PHONE("phone"),
    DATE("date"),
    SELECT("select"),
    CHECKBOX("boolean"),
    REFERRAL_CODE("referralCode"),
    FREE_LIBRARY("freelibrary"),
    IMAGE("clickableImage"),
    IMAGE_SMALL("clickableImageSmall"),
    HIDDEN("hidden");

    companion object {
        @JvmStatic
        fun fromApiValue(apiValue: String?): FormFieldType {
            for (type in values())
                if (type.apiValue == apiValue) {
                    return type
                }
            // Null or unknown strings, such as "Number" with a capital, fall back to TEXT rather
            // than failing.
            return TEXT
        }
    }
}
