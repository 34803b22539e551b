package com.jaldevan.balthazar.android.core.service

enum class ContentLockStatus {
    /**
     * Content is unlocked and always free, even if no budget is purchased
     */
    UNLOCKED_ALWAYS_FREE,
    /**
     * Products bought are valid and user has still some budget to open this content
     */
    UNLOCKED_BY_SUBSCRIPTION,
    /**
     * No use chance or free test made until now, still no budget change this decision.
     * So this open will be used as the first and free!
     */
    UNLOCKED_NO_FIRST_TRY_YET,
    /**
     * First Free try (tested). This content is unlocked but it should be mark as free preview.
     */
    UNLOCKED_IS_FIRST_TRY,
    /**
     * This content is not unlocked by one action of complete unlock budget
     */
    LOCKED;

    companion object {
        /**
         * Maps each status to its analytics value. Both free-preview states report the same value,
         * so analytics cannot tell a first try that is under way from one not yet used.
         */
        fun toAppEventValue(value: ContentLockStatus): String {
            return when (value) {
                LOCKED -> "locked"
                UNLOCKED_ALWAYS_FREE, UNLOCKED_BY_SUBSCRIPTION -> "unlocked"
                UNLOCKED_IS_FIRST_TRY, UNLOCKED_NO_FIRST_TRY_YET -> "freePreviewUnlocked"
            }
        }
    }
}
