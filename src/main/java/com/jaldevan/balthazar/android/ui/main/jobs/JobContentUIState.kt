package com.jaldevan.balthazar.android.ui.main.jobs

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Post

/**
 * exerciseTitle has no default, so callers must pass it even when null. By default there is no
 * exercise, neither flag is set and the results list is empty.
 */
data class JobContentUIState(
    val content: SponsorInfoContent,
    val contentMedia: MediaWithFile?,
    val sponsorInfoColorCode: String?,
    val sponsorInfo: SponsorInfoWithMedias?,
    val exerciseId: String? = null,
    val exerciseToResume: Boolean = false,
    val quizToRestart: Boolean = false,
    val jobTestResultsPost: List<Post> = emptyList(),
    val exerciseTitle: String?,
)
