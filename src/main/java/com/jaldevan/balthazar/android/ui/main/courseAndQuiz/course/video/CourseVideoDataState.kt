/*
 * Holds the possible results of loading a course video: no video, a ready file with its
 * orientation, or a locked post.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.video

import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Post

sealed class CourseVideoDataState {

	object NoVideoFound : CourseVideoDataState()

	data class VideoFileReady(
			val videoFile: MediaWithFile,
			val isPortraitVideo: Boolean
	) : CourseVideoDataState()

	/**
	 * Carries what is needed to show locked content.
	 */
	data class VideoLocked(
			val postVideo: Post,
			val productVendorId: String?,
			val thumbnailMediaWithFile: MediaWithFile?
	) : CourseVideoDataState()
}
