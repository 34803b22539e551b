package com.jaldevan.balthazar.android.adaptive.model.challenge

import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2

/**
 * The member's progression on one challenge. Progress values run from 1 (worst badge) to 5 (best
 * badge, the challenge completed); 0 means no progress. Badges run the other way: 0 is the best
 * badge and 4 the worst.
 */
class ChallengeMemberProgression(
    val progress: Int,
    val bestProgress: Int
) : ProgressionV2() {

    val badgeObtained: Int? get() = convertProgressValueToBadgeObtained(progress)

    val bestBadgeObtained: Int? get() = convertProgressValueToBadgeObtained(bestProgress)

    companion object {
        private const val MAX_PROGRESS_VALUE = 5

        /**
         * Badge 0 gives 5 and badge 4 gives 1.
         */
        fun convertBadgeObtainedToProgressValue(badgeObtained: Int): Int {
            return MAX_PROGRESS_VALUE - badgeObtained
        }

        /**
         * Inverse of convertBadgeObtainedToProgressValue; null when there is no progress.
         */
        fun convertProgressValueToBadgeObtained(progressValue: Int): Int? {
            return if (progressValue > 0) MAX_PROGRESS_VALUE - progressValue else null
        }
    }
}
