package com.jaldevan.balthazar.android.content.service

import androidx.core.util.Pair
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.ExerciseItem
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.model.MediaSource
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.model.PostWithLogo
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.core.model.content.Content
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.content.ContentWithMedia
import com.jaldevan.balthazar.android.core.services.ContentCallback

/**
 * Read access to library book content: categories, posts, exercises and medias. The get methods
 * return stored results directly, while the fetch methods report through a ContentCallback and may
 * go to the network when the item is not stored.
 */
interface ILibraryBookContentDatasource {

    /**
     * Get media with or without file associated.
     * The method returns "null" when media is not downloaded.
     */
    fun getMediaWithFile(mediaId: String?): MediaWithFile?

    /**
     * Get media thumbnail with or without file associated.
     * The method returns "null" when media is not downloaded.
     */
    fun getMediaThumbnailWithFile(mediaId: String?): MediaWithFile?

    /**
     * Get the Media file from storage or retrieve from network if need
     */
    fun fetchMediaFile(
        mediaId: String?,
        updateInLibraryBookId: String? = null,
        updateInSource: MediaSource? = null,
        callback: ContentCallback<MediaWithFile?>
    )

    /**
     * Get the Media file from storage or retrieve from network if need
     */
    fun fetchMediaFile(mediaWithFile: MediaWithFile?, callback: ContentCallback<MediaWithFile?>)

    /**
     * Get the Media thumbnail from storage or retrieve from network if need
     */
    fun fetchMediaThumbnailFile(mediaWithFile: MediaWithFile?, callback: ContentCallback<MediaWithFile?>)

    /**
     * Get Media information
     */
    fun getMedia(id: String?): Media?

    /**
     * Get the medias for an item
     */
    fun getMedias(content: ContentWithMedia?): List<Media>

    /**
     * Get the medias with file for an item
     */
    fun getMediaFiles(content: ContentWithMedia?): List<MediaWithFile>

    /**
     * Get Post information
     */
    fun getPost(postId: String?): Post?

    /**
     * Fetch Post information
     */
    fun fetchPost(postId: String?, callback: ContentCallback<Post>, forceRefresh: Boolean, updateInDatabase: Boolean = false, updateInLibraryBookId: String? = null)

    /**
     * Both the list and its elements are nullable, so callers must handle a null result and null
     * entries.
     */
    fun getCategoriesForContentType(contentType: ContentType?, libraryBookId: String?): List<Category>

    fun getFirstCategoryOfContentTypeForLibraryBook(contentType: ContentType?, libraryBookId: String?): Category?

    fun getFirstCategoryForContentType(contentType: ContentType?): Category?

    /**
     * Add CategoryWithIcon Content to Category
     */
    fun createCategoryWithIcon(category: Category?): CategoryWithIcon?

    fun getMenuCategoriesForLibraryBook(libraryBookId: String?): List<Category>

    fun getDisplayHomeCategoriesForLibraryBook(libraryBookId: String?):  List<Category>

    fun getFirstPostForContentType(contentType: ContentType?): Post?

    /**
     * Get a category given its id
     */
    @Deprecated(message = "Use getCategoryById to search across all Library Books ant not only the current")
    fun getCategory(categoryId: String?): Category?

    /**
     * Get a category given its id and the library book id it belongs to
     */
    fun getCategory(categoryId: String?, inLibraryBookId: String?): Category?

    /**
     * Get a category given its id, searching across all library books
     */
    fun getCategoryById(categoryId: String?, checkAutoVisibility: Boolean = true): Category?

    fun getCategoriesById(categoryIds: List<String>, inLibraryBookId: String?, checkAutoVisibility: Boolean = true): List<Category>

    /**
     * Visibility is checked by default, as in getCategoryById; pass false to skip that check.
     */
    fun getCategoryByTitle(title: String?, contentType: ContentType?, checkAutoVisibility: Boolean = true): Category?

    fun getCategorySubcategories(parentCategory: Category?): List<Category>

    fun getCategorySubcategoriesWithIcon(parentCategory: Category?): List<CategoryWithIcon>

    /**
     * ContentUtils reads only the first post returned here for a RESULTS category, so the order of
     * this list matters to it.
     */
    fun getCategoryPostChildren(parentCategory: Category?): List<Post>

    fun getCategoryPostWithLogoChildren(parentCategory: Category?): List<PostWithLogo>

    /**
     * Children may be of mixed content types. Callers that need categories filter them, as
     * ContentUtils does with filterIsInstance.
     */
    fun getCategoryChildren(parentCategory: Category?): List<Content>

    fun getContentById(contentId: String?): Content?

    fun getCategoryExercisesChildren(parentCategory: Category?, preloadChildrenExerciseItems: Boolean = false): List<Exercise>
    /**
     * Unlike getCategoryExercisesChildren, preloadChildrenItems has no default here. Pass false
     * when only the exercise itself or its parents are needed.
     */
    fun getExercise(exerciseId: String?, preloadChildrenItems: Boolean): Exercise?

    /**
     * Returns the closest parent category of content.
     * Returns null if no such parent exists
     */
    fun getParentCategory(content: Content?): Category?

    /**
     * Returns the closest parent of content which is either a DISCIPLINE, a DISCIPLINE_SECTION or a CHAPTER.
     */
    fun getClosestDisciplineOrDisciplineSectionOrChapterParent(content: Content?): Category?

    fun getCategoryWithIcon(categoryId: String?): CategoryWithIcon?

    /**
     * Check is the course and exercise items of a category had been downloaded locally
     *
     * @return a Pair<Boolean, Boolean> with as first parameter is the course is available locally (if false the course is
     * not or only partially downloaded) and as second parameter if the exercise is available locally for the course.
     */
    fun areCourseAndExerciseAvailable(category: Category?): Pair<Boolean, Boolean>

    /**
     * Returns all parent categories of a given content
     */
    fun getParentCategories(content: Content?): List<Category>

    /**
     * Return List of Chapters and Discipline Sections Category for the Discipline 
     */
    fun getChaptersForDiscipline(parentCategory: Category?, includeExtra: Boolean, addSubChapters: Boolean): List<Category>
    /**
     * The result maps each discipline category to its list of chapter categories, shaped by the
     * three inclusion flags.
     */
    fun getAllChaptersByDiscipline(libraryBookId: String?, parentCategory: Category?, includeExtraChapters: Boolean, addSubChapters: Boolean, includeDisplayHomeDiscipline: Boolean): Map<Category, List<Category>>

    /**
     * Keys are nullable, so an exercise may appear under a null id.
     */
    fun getAllExercisesById(libraryBookId: String?, preloadChildrenExerciseItems: Boolean = false): Map<String, Exercise>

    /**
     * Returns the closest parent category of type DISCIPLINE of a given content
     */
    fun getParentDiscipline(content: Content?): Category?

    /**
     * Returns the closest parent category of type DISCIPLINE of a given category
     */
    fun getParentDiscipline(category: Category?): Category?

    /**
     * Returns the closest parent chapter of a given category
     */
    fun getParentChapter(category: Category?): Category?

    fun getExerciseItem(itemId: String?): ExerciseItem?

    fun getExerciseItems(ids: List<String>, libraryBookId: String?): List<ExerciseItem>

    /**
     * Get random exercise items given a content type and a library book Id, making sure these items have already been
     * answered a minimum number of times
     */
    fun getRandomExerciseItemsAlreadyAnswered(
        libraryBookId: String?,
        answeredGlobalPercentThreshold: Int,
        maxCount: Int,
        rootContentType: ContentType,
        exerciseProgressionsService: ExerciseProgressionsService
    ): List<ExerciseItem>


    /**
     * Counterpart of getRandomExerciseItemsAlreadyAnswered that takes parentCategory in place of a
     * library book id and a content type.
     */
    fun getRandomExerciseItemsAlreadyAnsweredForDiscipline(
        disciplineContent: Category?,
        answeredGlobalPercentThreshold: Int,
        maxCount: Int,
        exerciseProgressionsService: ExerciseProgressionsService
    ): List<ExerciseItem>

    /**
     * Unlike getMenuCategoriesForLibraryBook, this takes no library book id.
     */
    fun getMenuCategories(): List<Category>

    fun getAncestorExamCategory(category: Category?): Category?

    fun loadDiscipline(id: String?, libraryBookId: String?): Category?
}
