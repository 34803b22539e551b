package com.jaldevan.balthazar.android.adaptive.service.adaptive.compute

/**
 * The challenge proposed with the recommendations, from the chapter's next steps.
 */
class BestChallengeRecommended(
    val challengeId: String,
    val disciplineId: String?,
    val title: String?
)
