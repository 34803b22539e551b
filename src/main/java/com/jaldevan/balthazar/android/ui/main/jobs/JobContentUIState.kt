package com.jaldevan.balthazar.android.ui.main.jobs

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Post

/**
 * testTitle has no default, so callers must pass it even when null. By default there is no
 * test, neither flag is set and the results list is empty.
 */
data class JobContentUIState(
    val content: SponsorInfoContent,
    val headerImage: MediaWithFile?,
    val contentColor: String?,
    val sponsorinfoWithMedias: SponsorInfoWithMedias?,
    val jobTestId: String? = null,
    val hasBeenStarted: Boolean = false,
    val hasDoneTest: Boolean = false,
    val jobTestResultPosts: List<Post?> = emptyList(),
    val testTitle: String?,
)
