package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression

/**
 * One row of the chapter list. chapterProgression is mutable so it can be refreshed after the item
 * is built; it is null while unknown. lockedByPreviousChapterScore shows the lock icon of a chapter
 * that opens only after a minimum score on the previous one.
 */
data class ChapterListItem(val category: Category,
                           val displayMode: ChapterDisplayMode,
                           var chapterProgression: CategoryMemberProgression?,
                           val lockStatus: ContentLockStatus?,
                           val lockedByPreviousChapterScore: Boolean = false)
