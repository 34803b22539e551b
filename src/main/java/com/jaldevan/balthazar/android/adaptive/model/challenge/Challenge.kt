/*
 * Domain challenge; questions is reassignable and starts empty because the stored row carries
 * none.
 */
package com.jaldevan.balthazar.android.adaptive.model.challenge

data class Challenge(
    val id: String?,
    val libraryBookId: String?,
    val disciplineId: String?,
    val title: String?,
    val iconId: String?,
    var questions: List<ChallengeQuestion> = listOf()
)
