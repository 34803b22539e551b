package com.jaldevan.balthazar.android.content.model

/**
 * How a category shows its children (disciplines list layout, dimension test screen).
 */
enum class CategoryDisplayType(val apiValue: String) {
    DEFAULT("default"),
    CENTER_CIRCLE("centerCircle"),
    DIMENSION_TEST_AND_RESULT("dimensionTestAndResult");

    companion object {
        /**
         * Null or unknown values give null; matching against apiValue is exact.
         */
        @JvmStatic
        fun fromApiValue(apiValue: String?): CategoryDisplayType? {
            return entries.firstOrNull { it.apiValue == apiValue }
        }
    }
}
