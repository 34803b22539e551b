/*
 * Holds one lock flag per content kind for the logged user. ContentLockedManager builds it once
 * and reads it in isLimitedAccessForUser, where true means limited access.
 */
package com.jaldevan.balthazar.android.core.service

internal data class LockConfigForProfile(
    val quizzes: Boolean,
    val course: Boolean,
    val courseVideo: Boolean,
    val postsVideosOnDemand: Boolean,
    val essentials: Boolean,
    val annals: Boolean,
    val contentPDF: Boolean,
    val practiceAnnalPDF: Boolean,
    val explicationLineairePDF: Boolean,
    val expressCorrectionPDF: Boolean,
    val practice: Boolean,
    val dimensionTest: Boolean,
    val result: Boolean
)
