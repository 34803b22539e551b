package com.jaldevan.balthazar.android.content.database

import androidx.core.util.Pair

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.ExerciseItem
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.model.MediaSource
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.model.content.Content
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType

import java.io.File
import java.util.EnumSet

/**
 * Contract for reading, storing and deleting locally stored categories, posts, exercises, exercise
 * items and medias. Most lookups and writes are scoped by a library book id.
 */
interface IContentManager {

    /**
     * A null result means no exercise could be returned for this id. preloadChildrenItems asks for
     * its child items to be loaded along with it.
     */
    fun getExercise(id: String?, preloadChildrenItems: Boolean): Exercise?

    /**
     * Deletes media files no longer used after a library book was deleted
     */
    fun deleteUnusedMediaFilesAfterLibraryBookDelete(deletedLibraryBookId: String)

    /**
     * DELETE medias marked as temporary
     */
    fun deleteTemporaryMediaFiles()

    /**
     * DELETE medias
     */
    fun deleteAllMediaFiles()

    /**
     * Updates the expiration date of the given media
     */
    fun updateMediaExpirationDate(media: Media?)

    /**
     * Get media by id
     */
    fun getMedium(id: String?): Media?

    /**
     * Retrieves the stored [File] corresponding to the [Media] provided
     * @param medium The medium whose file is retrieved
     * @return The corresponding [File] or null
     */
    fun getMediumFile(medium: Media?): File?
    fun getMediumThumbnailFile(medium: Media?): File?

    /**
     * Retrieve [Media]'s
     */
    fun getMediums(ids: List<String>?, libraryBookId: String?): List<Media>
    fun getStoredMedias(): List<Media>

    /**
     * Retrieves [MediaWithFile]'s for the given medias
     */
    fun getMediaWithFileList(mediaList: List<Media>?): List<MediaWithFile>

    /**
     * Single-media form of getMediaWithFileList; it can return null where the list form simply has
     * fewer entries.
     */
    fun getMediumWithFile(medium: Media?): MediaWithFile?

    /**
     * Get [MediaWithFile] for given [Media] Thumbnail.
     * Returns null if Thumbnail has no associated file
     */
    fun getMediumThumbnailWithFile(medium: Media?): MediaWithFile?

    fun deleteUnreferencedMediaFiles()

    /**
     * Get temporary Media file from DB
     * @return File if successful
     */
    fun getTemporaryMediumFile(medium: Media?): File?

    /**
     * Deletes expired [Media] files
     */
    fun deleteExpiredMediaFiles()

    /**
     * Get Posts from DB
     */
    fun getPosts(ids: List<String>, libraryBookId: String): List<Post>
    /**
     * Not scoped by library book, unlike getPosts.
     */
    fun getPost(id: String?): Post?
    fun getStoredPosts(): List<Post>

    /**
     * checkAutoVisibility has no default here, unlike getCategoryChildren, where it defaults to
     * true.
     */
    fun getCategories(
        ids: List<String>,
        libraryBookId: String,
        checkAutoVisibility: Boolean
    ): List<Category>

    /**
     * Get exercises from disk database
     */
    fun getAllExercises(
        libraryBookId: String?,
        preloadChildrenExerciseItems: Boolean = false
    ): Map<String, Exercise>

    /**
     * Takes several ids plus a library book id; getExerciseItem takes one id and no library book
     * id.
     */
    fun getExercisesItems(ids: List<String>, libraryBookId: String?): List<ExerciseItem>

    /**
     * Get exerciseItem from disk database
     */
    fun getExerciseItem(id: String?): ExerciseItem?


    /**
     * Get categories from disk database
     */
    fun getCategoryById(categoryId: String?, checkAutoVisibility: Boolean): Category?
    fun getCategory(id: String?): Category?

    fun getCategory(id: String?, libraryBookId: String?): Category?

    /**
     * Get menu categories of a library book
     */
    fun getCategoriesInMenuForLibraryBook(libraryBookId: String?): List<Category>

    /**
     * Null means nothing could be returned for this id in this library book.
     */
    fun getCategoryWithChildrenLoaded(id: String?, libraryBookId: String?): Category?

    fun getCategoriesInMenu(): List<Category>

    /**
     * Returns every parent, possibly none; getParentCategory returns a single one or null.
     */
    fun getParentCategories(content: Content?): List<Category>

    fun getParentCategory(content: Content?): Category?

    fun getCategoryChaptersForDiscipline(
        parentCategory: Category?,
        includeExtra: Boolean,
        addSubChapters: Boolean
    ): List<Category>

    /**
     * Get chapters grouped by discipline
     */
    fun getCategoryChaptersByDiscipline(
        courseAndQuizCategory: Category?,
        includeExtra: Boolean,
        addSubChapters: Boolean,
        includeDisplayHomeDiscipline: Boolean
    ): Map<Category, List<Category>>

    fun getMenuCategory(): Category?

    fun getParentDisciplineCategory(category: Category?): Category?

    /**
     * Gets the child contents of a category
     */
    fun getCategoryChildren(
        parentCategory: Category?,
        contentsToInclude: EnumSet<ContentChildType>,
        checkAutovisibility: Boolean = true
    ): List<Content>

    fun getStoredCategories(): List<Category>

    fun getClosestDisciplineOrDisciplineSectionOrChapterParent(content: Content?): Category?

    fun getCategoryByTitle(
        name: String?,
        contentType: ContentType?,
        checkAutoVisibility: Boolean
    ): Category?

    /**
     * Return bool pair for availability of course and exercice : 1st course second exercice
     */
    fun areCourseAndExerciseAvailableInDiscipline(
        category: Category?
    ): Pair<Boolean, Boolean>

    /**
     * Get categories from one library book id and one content type
     */
    fun getCategoriesForContentTypeOfLibraryBook(
        contentType: ContentType?,
        libraryBook: String?
    ): List<Category>

    /**
     * Store new posts from web service
     */
    fun storePostList(
        postList: List<Post>?,
        libraryBookId: String?,
        storeWithoutLoading: Boolean
    )

    /**
     * Store new categories from web service
     */
    fun storeCategoryList(
        categoryList: List<Category>?,
        libraryBookId: String?,
        storeWithoutLoading: Boolean
    )

    /**
     * Store new media list
     */
    fun storeMediaList(mediaList: List<Media>?, libraryBookId: String?, source: MediaSource? = null)

    /**
     * Store new exercises from web service
     */
    fun storeExercises(exercisesList: List<Exercise>?, libraryBookId: String?)

    /**
     * Store new exercices items from web service
     */
    fun storeExerciseItems(exerciseItemsList: List<ExerciseItem>?, libraryBookId: String?)

    /**
     * Not scoped by library book; getFirstCategoryForContentTypeOfLibraryBook is the scoped form.
     */
    fun getFirstCategoryForContentType(contentType: ContentType?): Category?

    fun getFirstCategoryForContentTypeOfLibraryBook(
        contentType: ContentType?,
        libraryBook: String?
    ): Category?

    fun getAncestorCategory(category: Category?, contentType: ContentType?): Category?

    fun initContentForSwitchedLibraryBook(libraryBookDisplayedId: String?)
    /**
     * Takes a library book id, not a category id.
     */
    fun isCategoryExists(libraryBookId: String?) : Boolean
    fun getAllMediasIds(libraryBookId: String?): List<String>
    fun getMediasList(libraryBookId: String?): List<Media>
    /**
     * Narrows getMediasList to one MediaSource. updateMedia accepts a null source, and
     * storeMediaList defaults it to null.
     */
    fun getMediasListForSource(libraryBookId: String?, source: MediaSource?): List<Media>
    fun getLibraryBookIdsInContentDatabase(): List<String>
    /**
     * Removes the content of one library book; deleteAllLibraryBooks takes a list of ids instead.
     */
    fun deleteLibraryBookContent(libraryBookId: String?)
    fun updatePost(post: Post, libraryBookId: String?)
    fun updateMedia(media: Media, libraryBookId: String?, source: MediaSource?)
    fun deleteStoredContent()
    fun deleteAllLibraryBooks(freeLibraryBookIds: List<String>)

}
