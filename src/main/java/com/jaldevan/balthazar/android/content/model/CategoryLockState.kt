package com.jaldevan.balthazar.android.content.model

/**
 * Lock state forced on a category, DEFAULT leaving it to the subscription rules.
 */
enum class CategoryLockState(val apiValue: String) {
    DEFAULT("default"),
    LOCKED("locked"),
    UNLOCKED("unlocked");

    companion object {
        /**
         * Null or unknown values give null; matching against apiValue is exact.
         */
        @JvmStatic
        fun fromApiValue(apiValue: String?): CategoryLockState? {
            return entries.firstOrNull { it.apiValue == apiValue }
        }
    }
}
