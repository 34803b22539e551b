package com.jaldevan.balthazar.android.content.model

/**
 * Highlight tag of a category; tagged categories are left out of the results.
 */
enum class CategoryHighlighTag(val apiValue: String) {
    EXTRA("extra"),
    ACTU("actu");

    companion object {
        /**
         * Null or unknown values give null; matching against apiValue is exact.
         */
        @JvmStatic
        fun fromApiValue(apiValue: String?): CategoryHighlighTag? {
            return entries.firstOrNull { it.apiValue == apiValue }
        }
    }
}
