/*
 * Models the rows of a chapter's content list as a closed set of item types, each wrapping a
 * category, post or exercise and exposing a shared id, title and lock status so a list can handle
 * them the same way. Every subtype reads its id and title from the wrapped object on each access,
 * and all but the sub-chapter pass through the lock status given at construction. Because the
 * interface is sealed, a `when` expression over it must cover each subtype.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseMemberProgression
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression

sealed interface CategoryContentDisplayItem {

    /**
     * Nullable at this level, while the exercise item narrows it to a non-null String.
     */
    val id: String?

    val title: String?

    val contentLockStatus: ContentLockStatus?

    data class SubChapterItem(
        val subChapterCategory: Category,
        val iconMediaId: String?,
        val displayPremiumIndicator: Boolean,
        val categoryProgression: CategoryMemberProgression?,
        val childrenCountToDisplay: Int,
        val parentCategory: Category?,
    ) : CategoryContentDisplayItem {
        // These are getters, not constructor properties, so they track the wrapped category and
        // are left out of the data class equals and hashCode.
        override val id: String? get() = subChapterCategory.id
        override val title: String? get() = subChapterCategory.title

        // Sub-chapters are never locked themselves
        override val contentLockStatus: ContentLockStatus? get() = null
    }

    /**
     * The parent category is optional here, unlike the PDF and video items, which require one.
     */
    data class PostCourseItem(
        val post: Post,
        val parentCategory: Category?,
        val lockStatus: ContentLockStatus?
    ) : CategoryContentDisplayItem {
        override val id: String? get() = post.id
        override val title: String? get() = post.title
        override val contentLockStatus: ContentLockStatus? get() = lockStatus
    }

    /**
     * Needs a parent category but may have no thumbnail media.
     */
    data class PostPDFItem(
        val post: Post,
        val thumbnailMedia: MediaWithFile?,
        val parentCategory: Category,
        val lockStatus: ContentLockStatus?
    ) : CategoryContentDisplayItem {
        override val id: String? get() = post.id
        override val title: String? get() = post.title
        override val contentLockStatus: ContentLockStatus? get() = lockStatus
    }

    /**
     * Same shape as the PDF item, with the post held as postVideo.
     */
    data class PostVideoOnDemand(
        val postVideo: Post,
        val thumbnailMedia: MediaWithFile?,
        val parentCategory: Category,
        val lockStatus: ContentLockStatus?
    ) : CategoryContentDisplayItem {
        override val id: String? get() = postVideo.id
        override val title: String? get() = postVideo.title
        override val contentLockStatus: ContentLockStatus? get() = lockStatus
    }

    /**
     * indexInParent and countInParent place the exercise among its siblings.
     * isLockedByPreviousQuiz defaults to false and is separate from lockStatus, so
     * contentLockStatus does not reflect it.
     */
    data class ExerciseItem(
        val exercise: Exercise,
        val exerciseProgression: ExerciseMemberProgression?,
        val lockStatus: ContentLockStatus?,
        val isLockedByPreviousQuiz: Boolean = false,
        val indexInParent: Int,
        val countInParent: Int,
        val parentCategory: Category?
    ) : CategoryContentDisplayItem {
        /**
         * Overrides the nullable id with a non-null String taken from the exercise.
         */
        override val id: String get() = exercise.id
        override val title: String? get() = exercise.title
        override val contentLockStatus: ContentLockStatus? get() = lockStatus
    }

    data class PracticeCategoryItem(
        val practiceCategory: Category,
        val parentCategory: Category?,
        val lockStatus: ContentLockStatus?
    ) : CategoryContentDisplayItem {
        override val id: String? get() = practiceCategory.id
        override val title: String? get() = practiceCategory.title
        override val contentLockStatus: ContentLockStatus? get() = lockStatus
    }

    data class EssentialItem(
        val essentialCategory: Category,
        val postSubject: Post,
        val thumbnailMedia: MediaWithFile?,
        val lockStatus: ContentLockStatus?
    ) : CategoryContentDisplayItem {
        /**
         * The id comes from the category, not the subject post, so two items sharing a category
         * get the same id.
         */
        override val id: String? get() = essentialCategory.id

        // Falls back to the category title when the subject post has none
        override val title: String? get() = postSubject.title ?: essentialCategory.title
        override val contentLockStatus: ContentLockStatus? get() = lockStatus
    }

    data class AnnalsItem(
        val annal: Category,
        val parentCategory: Category?,
        val lockStatus: ContentLockStatus?
    ) : CategoryContentDisplayItem {
        /**
         * Id and title come from the annal category itself.
         */
        override val id: String? get() = annal.id
        override val title: String? get() = annal.title
        override val contentLockStatus: ContentLockStatus? get() = lockStatus
    }

}
