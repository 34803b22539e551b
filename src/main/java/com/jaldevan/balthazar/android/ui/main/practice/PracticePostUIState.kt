/*
 * Bundles a practice category, its PDF-bearing posts and one lock status that the practice screen
 * renders together.
 */
package com.jaldevan.balthazar.android.ui.main.practice

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.service.ContentLockStatus

data class PracticePostUIState(val practiceCategory: Category, val postsWithPDFs: List<Post>, val lockStatus: ContentLockStatus)
