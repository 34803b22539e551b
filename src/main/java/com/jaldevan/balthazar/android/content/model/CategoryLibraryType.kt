package com.jaldevan.balthazar.android.content.model

/**
 * Library a category belongs to, matching the library books of the app configuration.
 */
enum class CategoryLibraryType(val apiValue: String) {
    ACTU("actu"),
    ANNALS("annals"),
    ESSENTIALS("essentials"),
    CULTURE("culture"),
    ORAL("oral"),
    ORIENTATION("orientation");

    companion object {
        /**
         * Null or unknown values give null; matching against apiValue is exact.
         */
        @JvmStatic
        fun fromApiValue(apiValue: String?): CategoryLibraryType? {
            return entries.firstOrNull { it.apiValue == apiValue }
        }
    }
}
