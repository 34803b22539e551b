package com.jaldevan.balthazar.android.gamification.model

import java.util.Date

data class Trophy(

    var id: String,
    var title: String?,
    var shortTitle: String?,
    var description: String?,
    var iconMediaId: String?,
    var type: String?,
    var typeTitle: String?,
    var challengeGroup: String?,
    var challengeTitle: String?,
    var challengeId: String?,
    var buttonLabel: String?,
    var buttonDeeplink: String?,
    var order: Int,
    var winDate: Date?,
    var winText: String?,
    var progress: Long,
    var threshold: Long,
    var showBadge: Boolean,
    var appEventTrigger: String?) {

    /**
     * Unlocked exactly when winDate is set.
     */
    val isUnlocked: Boolean get() = winDate != null
    /**
     * Capped at 1, e.g. 30/40 gives 0.75 and 50/40 gives 1; a threshold of 0 or less gives -1.
     */
    val ratioProgress: Float get() = if (threshold > 0) Math.min(1F, progress.toFloat() / threshold.toFloat()) else -1F

    /**
     * What is left to unlock a locked trophy with a threshold, paired with the threshold; null
     * otherwise. Lists put the trophy closest to unlocking first.
     */
    val timeToUnlockProgress: Pair<Long, Long>? get() = if (!isUnlocked && threshold > 0) Pair(threshold - progress, threshold) else null

}
