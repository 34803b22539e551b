/*
 * A chapter-list entry that pairs a post with its category, content type and lock status. Its
 * thumbnail media is a var, so it can be assigned after creation, and both the thumbnail and the
 * lock status may be null.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.ContentLockStatus

data class ContentWithThumbnailItem (val type: ContentType,
                                     val category: Category,
                                     val post: Post,
                                     var thumbnailMedia: MediaWithFile?,
                                     val lockStatus: ContentLockStatus?)
