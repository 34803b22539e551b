/*
 * Serves a library book's categories, posts, exercises and media to callers. Stored content comes
 * from IContentManager, remote posts from NetworkManager and media from IMediaService. Random
 * exercise selection goes to a RandomExerciseGenerator built on the same content manager. Most
 * methods pass straight through; a few combine lookups, such as pairing subcategories with their
 * icon files, or reading a stored post before falling back to the network and optionally writing
 * the response back. One shared instance is created through the companion's getInstance.
 */
package com.jaldevan.balthazar.android.content.service

import androidx.core.util.Pair
import com.jaldevan.balthazar.android.content.database.IContentManager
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
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.content.ContentWithMedia
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.services.ContentCallback
import java.util.EnumSet

/**
 * The constructor is private, so the companion's getInstance is the only way to build this class,
 * and it builds it once.
 */
class LibraryBookContentDatasource private constructor(private val contentManager: IContentManager,
                                                       private val networkManager: NetworkManager,
                                                       private val mediaService: IMediaService) : ILibraryBookContentDatasource {

    /**
     * This holds the same contentManager as this datasource, so random item selection reads from
     * the same store as the other lookups.
     */
    private var randomExerciseGenerator: RandomExerciseGenerator

    init {
        randomExerciseGenerator = RandomExerciseGenerator(contentManager)
    }

    /**
     * The lookups run in a fixed order: exercise first (with items not preloaded), then the
     * one-argument category lookup, then post. The first non-null result wins, so if an id matched
     * both an exercise and a category, the exercise would be returned. When none matches, the
     * result is null.
     */
    override fun getContentById(contentId: String?): Content? {
        var content: Content? = getExercise(contentId, false)
        if (content == null) {
            content = getCategoryById(contentId)
        }
        if (content == null) {
            content = getPost(contentId)
        }
        return content
    }

    override fun getCategoryByTitle(title: String?, contentType: ContentType?, checkAutoVisibility: Boolean): Category? {
        return contentManager.getCategoryByTitle(title, contentType, checkAutoVisibility)
    }

    override fun getCategory(categoryId: String?): Category? {
        return contentManager.getCategory(categoryId)
    }

    override fun getCategory(categoryId: String?, inLibraryBookId: String?): Category? {
        return contentManager.getCategory(categoryId, inLibraryBookId)
    }

    override fun getCategoryById(categoryId: String?, checkAutoVisibility: Boolean): Category? {
        return contentManager.getCategoryById(categoryId, checkAutoVisibility)
    }

    /**
     * An empty id list returns an empty list without querying the content manager. A null library
     * book id is passed on as an empty string.
     */
    override fun getCategoriesById(categoryIds: List<String>, inLibraryBookId: String?, checkAutoVisibility: Boolean): List<Category> {
        return if (categoryIds.isNotEmpty()) contentManager.getCategories(categoryIds, inLibraryBookId
                ?: "", checkAutoVisibility)
        else emptyList()
    }

    override fun getFirstCategoryForContentType(contentType: ContentType?): Category? {
        return contentManager.getFirstCategoryForContentType(contentType)
    }

    override fun getCategoriesForContentType(contentType: ContentType?,
                                             libraryBookId: String?): List<Category> {
        return contentManager.getCategoriesForContentTypeOfLibraryBook(contentType, libraryBookId)
    }

    override fun getFirstCategoryOfContentTypeForLibraryBook(contentType: ContentType?,
                                                             libraryBookId: String?): Category? {
        return contentManager.getFirstCategoryForContentTypeOfLibraryBook(contentType, libraryBookId)
    }

    /**
     * Starts from the book's first COURSE_AND_QUIZ category and keeps only the direct
     * subcategories whose displayHome flag is set. A missing root category is passed on to
     * getCategorySubcategories as null.
     */
    override fun getDisplayHomeCategoriesForLibraryBook(libraryBookId: String?): List<Category> {
        val category = contentManager.getFirstCategoryForContentTypeOfLibraryBook(ContentType.COURSE_AND_QUIZ, libraryBookId)
        return getCategorySubcategories(category).filter { it.displayHome }
    }

    override fun getCategoryWithIcon(categoryId: String?): CategoryWithIcon? {
        return createCategoryWithIcon(getCategoryById(categoryId))
    }

    override fun loadDiscipline(id: String?, libraryBookId: String?): Category? {
        return contentManager.getCategoryWithChildrenLoaded(id, libraryBookId)
    }

    override fun getCategoryChildren(parentCategory: Category?): List<Content> {
        // This requests all three child kinds, and null entries returned by the content manager
        // are dropped.
        val childrenToRetrieve = EnumSet.of(ContentChildType.CATEGORY, ContentChildType.POST, ContentChildType.EXERCISE)
        return contentManager
                .getCategoryChildren(parentCategory, childrenToRetrieve)
                .filterNotNull()
    }

    override fun getCategorySubcategories(parentCategory: Category?): List<Category> {
        // Only category children are requested. filterIsInstance also removes nulls and any entry
        // that is not a Category.
        val childrenToRetrieve = EnumSet.of(ContentChildType.CATEGORY)
        return contentManager
                .getCategoryChildren(parentCategory, childrenToRetrieve)
                .filterIsInstance(Category::class.java)
    }

    override fun getCategorySubcategoriesWithIcon(parentCategory: Category?): List<CategoryWithIcon> {
        // A null parent returns an empty list before any query, because the parent's
        // fromLibraryBookId is needed below.
        if (parentCategory == null)
            return emptyList()
        val subcategories = getCategorySubcategories(parentCategory)
        // Subcategories without an icon, or with an icon whose id is null, add no id. For example,
        // three subcategories of which two have icons produce a two-id request.
        val iconIds = subcategories.mapNotNull{it.icon?.id }
        // All icon media are fetched in one call, scoped to the parent's library book.
        val categoryIconMedias = contentManager.getMediums(iconIds, parentCategory.fromLibraryBookId)
        // Each media id is mapped to its media-with-file. If the same id appears twice, associate
        // keeps the last entry.
        val filesMap = categoryIconMedias.associate {
            it.id to contentManager.getMediumWithFile(it) }
        // A subcategory whose icon id is absent from the map, including one with no icon at all,
        // gets a null file.
        return subcategories
                .map { CategoryWithIcon(it,  filesMap[it.icon?.id]) }
                .toList()
    }

    override fun getMenuCategories(): List<Category> {
        return contentManager.getCategoriesInMenu()
    }

    override fun getMenuCategoriesForLibraryBook(libraryBookId: String?): List<Category> {
        return contentManager.getCategoriesInMenuForLibraryBook(libraryBookId)
    }

    override fun getAllChaptersByDiscipline(libraryBookId: String?, parentCategory: Category?, includeExtraChapters: Boolean, addSubChapters: Boolean, includeDisplayHomeDiscipline: Boolean): Map<Category, List<Category>> {
        return contentManager
                .getCategoryChaptersByDiscipline(parentCategory, includeExtraChapters, addSubChapters, includeDisplayHomeDiscipline)
    }

    override fun getChaptersForDiscipline(parentCategory: Category?, includeExtra: Boolean, addSubChapters: Boolean): List<Category> {
        return contentManager.getCategoryChaptersForDiscipline(parentCategory, includeExtra, addSubChapters)
    }

    override fun getParentDiscipline(category: Category?): Category? {
        return contentManager.getParentDisciplineCategory(category)
    }

    override fun getClosestDisciplineOrDisciplineSectionOrChapterParent(content: Content?): Category? {
        return contentManager.getClosestDisciplineOrDisciplineSectionOrChapterParent(content)
    }

    override fun getParentCategory(content: Content?): Category? {
        return contentManager.getParentCategory(content)
    }

    override fun getParentCategories(content: Content?): List<Category> {
        return contentManager.getParentCategories(content)
    }

    override fun getParentDiscipline(content: Content?): Category? {
        // For a Category, the discipline search starts at the category itself. Any other content
        // first moves up to its parent category.
        return if (content is Category)
            contentManager.getParentDisciplineCategory(content)
        else
            contentManager.getParentDisciplineCategory(contentManager.getParentCategory(content))
    }

    override fun getParentChapter(category: Category?): Category? {
        // first, try to get the chapter id data and to retrieve the category using that
        if (category != null) {
            // An explicit, non-empty chapterId takes precedence. If that id lookup (with
            // auto-visibility checked) returns null, the method returns null and does not fall
            // back to the ancestor search.
            val chapterId = category.chapterId
            if (chapterId != null && chapterId.isNotEmpty()) {
                return contentManager.getCategoryById(category.chapterId, true)
            }
        }
        // Reached when the category is null or has no chapterId. It searches the ancestors for a
        // CHAPTER-typed category.
        return contentManager.getAncestorCategory(category, ContentType.CHAPTER)
    }

    override fun getAncestorExamCategory(category: Category?): Category? {
        return contentManager.getAncestorCategory(category, ContentType.EXAM)
    }

    override fun areCourseAndExerciseAvailable(category: Category?): Pair<Boolean, Boolean> {
        // A null answer from the content manager becomes a pair of two false values, so callers
        // never receive null.
        return contentManager.areCourseAndExerciseAvailableInDiscipline(category)
                ?: Pair(false, false)
    }

    override fun createCategoryWithIcon(category: Category?): CategoryWithIcon? {
        // A null category yields null. A category without an icon still produces a
        // CategoryWithIcon, with its file lookup done on a null id.
        return category?.let {
                CategoryWithIcon(category, getMediaWithFile(category.icon?.id ) )
        }
    }

    override fun getCategoryPostChildren(parentCategory: Category?): List<Post> {
        val childrenToRetrieve = EnumSet.of(ContentChildType.POST)
        return contentManager
                .getCategoryChildren(parentCategory, childrenToRetrieve)
                .filterIsInstance<Post>()
    }

    override fun getCategoryPostWithLogoChildren(parentCategory: Category?): List<PostWithLogo> {
        // The logo is the first entry of the post's media list. A missing or empty list makes the
        // lookup run with a null id.
        return getCategoryPostChildren(parentCategory).map { post ->
            PostWithLogo(post, getMediaWithFile(post.mediaList()?.firstOrNull()?.id))
        }.toList()
    }

    override fun getPost(postId: String?): Post? {
        return contentManager.getPost(postId)
    }

    override fun fetchPost(postId: String?, callback: ContentCallback<Post>, forceRefresh: Boolean,
                           updateInDatabase: Boolean, updateInLibraryBookId: String?) {
        // The stored copy is returned unless forceRefresh is set or no post is stored. In that
        // case the network is asked instead.
        val storedPost = contentManager.getPost(postId)
        if (storedPost != null && !forceRefresh) {
            callback.onContentRetrieved(storedPost)
        } else {
            networkManager.getPost(postId, object : NetworkCallback<Post?> {
                override fun onSuccess(response: Post?) {
                    // Only a non-null response is written to the database, and only when
                    // updateInDatabase is true. It is stored under updateInLibraryBookId.
                    if (response != null && updateInDatabase) {
                        contentManager.updatePost(response, updateInLibraryBookId)
                    }
                    // The callback is invoked even when the response is null.
                    callback.onContentRetrieved(response)
                }

                override fun onError(error: Error) {
                    // A network error is reported as a null post, the same as an empty success, so
                    // the callback cannot tell the two cases apart.
                    callback.onContentRetrieved(null)
                }
            })
        }
    }

    override fun getFirstPostForContentType(contentType: ContentType?): Post? {
        // This scans the stored posts in order and returns the first with an equal contentType. A
        // null contentType matches the first post whose contentType is also null.
        return contentManager.getStoredPosts()
                .firstOrNull { contentType == it.contentType }
    }

    override fun getCategoryExercisesChildren(parentCategory: Category?, preloadChildrenExerciseItems: Boolean): List<Exercise> {
        val childrenToRetrieve = EnumSet.of(ContentChildType.EXERCISE)
        val exercises = contentManager
                .getCategoryChildren(parentCategory, childrenToRetrieve)
                .filterIsInstance<Exercise>()
        // Preloading replaces each exercise's items with those looked up by its safeItemIds in its
        // own library book. That is one query per exercise, so ten exercises cost ten item
        // lookups.
        if (preloadChildrenExerciseItems) {
            for (exercise in exercises) {
                exercise.items = contentManager.getExercisesItems(exercise.safeItemIds, exercise.fromLibraryBookId)
            }
        }
        return exercises
    }

    override fun getExercise(exerciseId: String?, preloadChildrenItems: Boolean): Exercise? {
        return contentManager.getExercise(exerciseId, preloadChildrenItems)
    }

    override fun getAllExercisesById(libraryBookId: String?, preloadChildrenExerciseItems: Boolean): Map<String, Exercise> {
        return contentManager.getAllExercises(libraryBookId, preloadChildrenExerciseItems)
    }

    override fun getExerciseItem(itemId: String?): ExerciseItem? {
        return contentManager.getExerciseItem(itemId)
    }

    override fun getExerciseItems(ids: List<String>, libraryBookId: String?): List<ExerciseItem> {
        return contentManager.getExercisesItems(ids, libraryBookId)
    }

    /**
     * Medias
     */

    override fun getMedia(id: String?): Media? {
        return mediaService.getMedia(id)
    }

    override fun getMedias(content: ContentWithMedia?): List<Media> {
        // A null content or a null media list leaves the id list null, and it becomes an empty
        // list below. Media entries with a null id are skipped.
        val mediaIds = content?.mediaList()?.mapNotNull { it.id }?.toList()
        // The second argument is passed as null.
        return mediaService.getMedias(mediaIds ?: emptyList(), null)
    }

    override fun getMediaWithFile(mediaId: String?): MediaWithFile? {
        return mediaService.getMediaWithFile( mediaId )
    }

    override fun fetchMediaFile(mediaId: String?, updateInLibraryBookId: String?, updateInSource: MediaSource?,
                           callback: ContentCallback<MediaWithFile?>) {
        mediaService.fetchMediaFile(mediaId, updateInLibraryBookId, updateInSource, callback)
    }

    override fun fetchMediaFile(mediaWithFile: MediaWithFile?, callback: ContentCallback<MediaWithFile?>) {
        mediaService.fetchMediaFile(mediaWithFile, callback)
    }

    override fun getMediaFiles(content: ContentWithMedia?): List<MediaWithFile> {
        // Null entries from the media service are removed, so the list holds only resolved files.
        return mediaService.getMediasWithFiles(content).filterNotNull()
    }

    override fun getMediaThumbnailWithFile(mediaId: String?): MediaWithFile? {
        return mediaService.getMediaThumbnailWithFile(mediaId)
    }

    override fun fetchMediaThumbnailFile(mediaWithFile: MediaWithFile?, callback: ContentCallback<MediaWithFile?>) {
        mediaService.fetchMediaThumbnailFile(mediaWithFile, callback)
    }

    override fun getRandomExerciseItemsAlreadyAnswered(libraryBookId: String?,
                                                       answeredGlobalPercentThreshold: Int, maxCount: Int,
                                                       rootContentType: ContentType,
                                                       exerciseProgressionsService: ExerciseProgressionsService): List<ExerciseItem> {
        // The threshold, count and root content type are forwarded unchanged to the generator. The
        // caller supplies the progressions service on each call.
        return randomExerciseGenerator.getRandomExerciseItemsAlreadyAnswered(libraryBookId,
                answeredGlobalPercentThreshold, maxCount, rootContentType, exerciseProgressionsService)
    }

    override fun getRandomExerciseItemsAlreadyAnsweredForDiscipline(disciplineContent: Category?, answeredGlobalPercentThreshold: Int,
                                                                    maxCount: Int,
                                                                    exerciseProgressionsService: ExerciseProgressionsService): List<ExerciseItem> {
        // This is the discipline-scoped variant of the call above, with no library book id or root
        // type. The discipline category is passed on even if it is null.
        return randomExerciseGenerator.getRandomExerciseItemsAlreadyAnsweredForDiscipline(disciplineContent,
                answeredGlobalPercentThreshold, maxCount, exerciseProgressionsService)
    }

    companion object {

        /**
         * Holds the single shared datasource. It stays null until getInstance is first called.
         */
        private var sInstance: LibraryBookContentDatasource? = null

        /**
         * The parameter order here (media service before network manager) differs from the
         * constructor's order, and the constructor call below swaps them back.
         */
        fun getInstance(contentManager: IContentManager, mediaService: IMediaService,
                        networkManager: NetworkManager) : LibraryBookContentDatasource {
            // Only the first call builds the instance. Later calls return the existing one and
            // ignore the managers and service they pass in.
            if (sInstance == null) {
                sInstance = LibraryBookContentDatasource(contentManager, networkManager, mediaService)
            }
            return sInstance as LibraryBookContentDatasource
        }
    }
}
