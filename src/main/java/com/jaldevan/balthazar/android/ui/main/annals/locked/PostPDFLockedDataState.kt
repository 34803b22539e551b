package com.jaldevan.balthazar.android.ui.main.annals.locked

import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.model.content.ContentType

/**
 * What the locked PDF screen shows: title, thumbnail, content type, the product that unlocks it
 * and the post holding the PDF.
 */
data class PostPDFLockedDataState(
    val title: String?,
    val thumbnailMediaFile: MediaWithFile?,
    val postContentType: ContentType?,
    val annalVendorId: String?,
    val post: Post?
)
