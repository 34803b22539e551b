/*
 * Maps an API field template string to a layout variant by exact, case-sensitive match, returning
 * DEFAULT when the string is null or matches no constant.
 */
package com.jaldevan.balthazar.android.forms.model

enum class FormFieldTemplate(val apiValue: String) {
    DEFAULT("default"),
    LIST("list"),
    WITH_SUBFIELDS("subfields"),
    GRID("grid"),
    ACCOUNT_KIT("accountKit"),
    RGPD("rgpd");

    companion object {
        @JvmStatic
        fun fromApiValue(apiValue: String?): FormFieldTemplate {
            for (type in values())
                if (type.apiValue == apiValue) {
                    return type
                }
            return DEFAULT
        }
    }
}
