package com.jaldevan.balthazar.android.content.database

import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.core.util.Pair
import com.jaldevan.balthazar.android.content.database.entities.DBCategory
import com.jaldevan.balthazar.android.content.database.entities.DBCategory_
import com.jaldevan.balthazar.android.content.database.entities.DBExerciceItem
import com.jaldevan.balthazar.android.content.database.entities.DBExerciceItem_
import com.jaldevan.balthazar.android.content.database.entities.DBExercise
import com.jaldevan.balthazar.android.content.database.entities.DBExercise_
import com.jaldevan.balthazar.android.content.database.entities.DBMedia
import com.jaldevan.balthazar.android.content.database.entities.DBMedia_
import com.jaldevan.balthazar.android.content.database.entities.DBPost
import com.jaldevan.balthazar.android.content.database.entities.DBPost_
import com.jaldevan.balthazar.android.content.database.mappers.DBCategoryInverseMapper
import com.jaldevan.balthazar.android.content.database.mappers.DBCategoryMapper
import com.jaldevan.balthazar.android.content.database.mappers.DBExerciceInverseMapper
import com.jaldevan.balthazar.android.content.database.mappers.DBExerciceItemInverseMapper
import com.jaldevan.balthazar.android.content.database.mappers.DBExerciceItemMapper
import com.jaldevan.balthazar.android.content.database.mappers.DBExerciseMapper
import com.jaldevan.balthazar.android.content.database.mappers.DBMediaInverseMapper
import com.jaldevan.balthazar.android.content.database.mappers.DBMediaMapper
import com.jaldevan.balthazar.android.content.database.mappers.DBPostInverseMapper
import com.jaldevan.balthazar.android.content.database.mappers.DBPostMapper
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.ExerciseItem
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.model.MediaSource
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.model.content.Content
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.file.FileBackgroundUtils
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.squareup.moshi.Moshi
import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.query.QueryBuilder
import org.joda.time.LocalDateTime
import timber.log.Timber
import java.io.File
import java.util.Date
import java.util.EnumSet
import java.util.LinkedHashMap

class DBContentManager constructor(
    private val context: Context,
    private val contentStorage: FileContentStorage,
    initialContentDBAssetFileName: String?,
    private val userSessionManager: UserSessionManager
) : IContentManager {

    /**
     * Read from the session manager on every access, so exercise queries always use whichever
     * member is logged in at call time; a null member is passed to the queries as is.
     */
    private val memberId: String?
        get() = userSessionManager.getLoggedMemberId()

    private val sharedPreferenceUtils = SharedPreferencesUtils.getInstance(context.applicationContext)

    /**
     * Moshi instance used by the mappers
     */
    private val moshi: Moshi by lazy { Moshi.Builder().build() }

    /**
     * Nullable reference to the shared store; every access goes through ?., so while it is null,
     * reads return empty lists, null or false and writes do nothing.
     */
    private var contentBoxStore: BoxStore? = null

    /**
     * Library book used when a method gets no explicit book id; only
     * initContentForSwitchedLibraryBook changes it after construction, and it is not written back
     * to shared preferences here.
     */
    private var currentLibraryBookId: String? = null

    /**
     * The shared store is initialised only once per process, from the optional asset file name;
     * later instances reuse it, and the current library book is restored from shared preferences.
     */
    init {
        if (ContentObjectBox.contentBoxStore == null) {
            ContentObjectBox.init(context.applicationContext, initialContentDBAssetFileName)
        }
        contentBoxStore = ContentObjectBox.contentBoxStore
        currentLibraryBookId = sharedPreferenceUtils.getCurrentLibraryBookDisplayed()
    }

    /**
     * Turns a missing current book into an empty string, so queries on libraryBookId always get a
     * non-null value.
     */
    private val currentLibraryBookIdOrEmpty: String
        get() = currentLibraryBookId ?: ""

    /**
     * The store is recreated by ContentObjectBox, so the cached reference must be read again;
     * without the second line this instance would keep using the old store.
     */
    fun resetDatabase() {
        ContentObjectBox.resetContentBoxStore()
        contentBoxStore = ContentObjectBox.contentBoxStore
    }

    /**
     * Only the in-memory current book changes; every later lookup that falls back on the current
     * book uses the new id.
     */
    override fun initContentForSwitchedLibraryBook(libraryBookDisplayedId: String?) {
        currentLibraryBookId = libraryBookDisplayedId
        getLibraryBookIdsInContentDatabase()
    }

    /**
     * Extract the distinct libraryBookId column values from the DBCategory table
     */
    override fun getLibraryBookIdsInContentDatabase(): List<String> {
        // Reads the libraryBookId column of every category row, keeps distinct values and drops
        // nulls; any failure in the chain or a missing store yields an empty list.
        return contentBoxStore?.boxFor(DBCategory::class.java)?.query()?.build()?.property(DBCategory_.libraryBookId)
            ?.distinct()?.findStrings()?.toList()?.filterNotNull() ?: emptyList()
    }

    /**
     * Replaces the stored media of one library book and source with the given list; a null or
     * empty list returns at once and leaves the stored media unchanged.
     */
    override fun storeMediaList(mediaList: List<Media>?, libraryBookId: String?, source: MediaSource?) {
        if (mediaList.isNullOrEmpty()) return
        val mapper = DBMediaMapper(moshi, libraryBookId, source)
        val mediaBox: Box<DBMedia> = contentBoxStore?.boxFor(DBMedia::class.java) ?: return

        try {

            // This query is not limited to the library book: it collects every media row in the
            // store that has an expiration timestamp, so expirations already running are known
            // before the rows are removed.
            val queryMediasWithExpiration = mediaBox
                .query()
                ?.notNull(DBMedia_.expiresAtTimestamp)
                ?.build()
            val previousExpiredMedias = queryMediasWithExpiration?.find() ?: emptyList()
            queryMediasWithExpiration?.close()
            // Keyed by media id; when several rows share an id, the last one found supplies the
            // timestamp. It must be built before the removal below, which would otherwise delete
            // the rows it reads from.
            val previousExpiredMediasIdExpiralDatetimePairs = previousExpiredMedias.associateBy({ it.id }, { it.expiresAtTimestamp })

            // DBMedia must be deleted and updated because there are no primary key defined
            mediaBox
                .query()
                ?.equal(DBMedia_.libraryBookId, libraryBookId)
                ?.apply {
                    // A null or empty source value selects rows with no source, so removal matches
                    // the same scope that getMediasList reads.
                    val sourceValue = source?.getValue()
                    if (!sourceValue.isNullOrEmpty()) {
                        equal(DBMedia_.source, sourceValue)
                    } else {
                        isNull(DBMedia_.source)
                    }
                }
                ?.build()
                ?.apply {
                    remove()
                    close()
                }

            // One timestamp, formatted once, is shared by every row of this batch.
            val updatedAt = ISO8601DateFormatter.formatDate(Date())
            mediaList.filterNotNull()
                .mapNotNull { media ->
                    mapper.map(media)?.also {
                        it.updatedAt = updatedAt

                        val expirationDays = media.expirationDays
                        // Example: a stored row m1 expires at T; an incoming m1 with
                        // expirationDays 30 gets T back, while an incoming m2 with 30 days that is
                        // not in the map gets null and stays without a timestamp until
                        // updateMediaExpirationDate sets one. With no expiring rows at all, the
                        // mapper's value is kept.
                        if (expirationDays != null && expirationDays > 0 && previousExpiredMediasIdExpiralDatetimePairs.isNotEmpty()) {
                            it.expiresAtTimestamp = previousExpiredMediasIdExpiralDatetimePairs[media.id]
                        }
                    }
                }.toList()
                .apply {
                    // Media the mapper returns null for are left out before the batch put; any
                    // exception is only logged, so a failure after the removal can leave the scope
                    // empty.
                    mediaBox.put(this)
                }
        } catch (e: Exception) {
            Timber.e("Error storing new media list list")
        }
    }

    /**
     * Maps and puts a single media with a fresh updatedAt; unlike storeMediaList, it removes no
     * rows first.
     */
    override fun updateMedia(media: Media, libraryBookId: String?, source: MediaSource?) {
        try {
            val mapper = DBMediaMapper(moshi, libraryBookId, source)
            val mediaBox: Box<DBMedia>? = contentBoxStore?.boxFor(DBMedia::class.java)
            mapper.map(media)?.apply {
                updatedAt = ISO8601DateFormatter.formatDate(Date())
                mediaBox?.put(this)
            }
        } catch (e: Exception) {
            Timber.e(e, "Error updating media ${media.id}")
        }
    }

    /**
     * Only media with a positive expirationDays count are handled; null or zero returns without
     * touching the store.
     */
    override fun updateMediaExpirationDate(media: Media?) {
        if (media == null) return
        val expirationDays = media.expirationDays
        if (expirationDays == null || expirationDays <= 0) return
        try {
            val mediaBox: Box<DBMedia>? = contentBoxStore?.boxFor(DBMedia::class.java)

            // Matches the id across every library book and source, so every stored copy of the
            // media gets the same expiration.
            val query = mediaBox
                ?.query()
                ?.equal(DBMedia_.id, media.id ?: "")
                ?.build()
            val dbMedias = query?.find()
            query?.close()

            if (!dbMedias.isNullOrEmpty()) {
                for (med in dbMedias) {
                    // Example: expirationDays 7 gives the local date-time seven days from now,
                    // converted to epoch milliseconds in the default time zone.
                    med.expiresAtTimestamp = LocalDateTime().plusDays(media.expirationDays ?: 0).toDateTime().millis
                    Timber.d("Set expiresAt = ${med.expiresAtTimestamp} for media ${media.id}")
                }
                mediaBox?.put(dbMedias)
            }

        } catch (e: Exception) {
            Timber.e("Could not update Media expirationDate")
        }
    }

    /**
     * Media of the current library book that have no source.
     */
    override fun getStoredMedias(): List<Media> {
        return getMediasList(currentLibraryBookIdOrEmpty)
    }

    /*
     This is the same than getMediasListForSource but only for medias without 'source'
    */
    override fun getMediasList(libraryBookId: String?): List<Media> {
        // An empty query result or a missing store gives an empty list rather than null.
        val mediaBox: Box<DBMedia>? = contentBoxStore?.boxFor(DBMedia::class.java)
        val query = mediaBox
            ?.query()
            ?.equal(DBMedia_.libraryBookId, libraryBookId)
            ?.isNull(DBMedia_.source)
            ?.build()
        val dbMedias = query?.find()
        query?.close()
        return dbMedias
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                ListMapper(DBMediaInverseMapper(moshi)).map(it)
            } ?: emptyList()
    }

    /*
        This is the same than getMediasList but with 'source' filter
       */
    override fun getMediasListForSource(libraryBookId: String?, source: MediaSource?): List<Media> {
        // A null source or one whose value is empty falls back to the null-source filter, which
        // makes the result match getMediasList.
        val mediaBox: Box<DBMedia>? = contentBoxStore?.boxFor(DBMedia::class.java)
        val query = mediaBox?.query()
            ?.equal(DBMedia_.libraryBookId, libraryBookId)
            ?.apply {
                val sourceValue = source?.getValue()
                if (!sourceValue.isNullOrEmpty()) {
                    equal(DBMedia_.source, sourceValue)
                } else {
                    isNull(DBMedia_.source)
                }
            }
            ?.build()
        val dbMedias = query?.find()
        query?.close()
        return dbMedias
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                ListMapper(DBMediaInverseMapper(moshi)).map(it)
            } ?: emptyList()
    }

    /**
     * Prefers the copy of the media stored for the current library book; if there is none, any
     * stored copy with that id is returned.
     */
    override fun getMedium(id: String?): Media? {
        if (id == null) {
            return null
        }
        val mediaBox: Box<DBMedia>? = contentBoxStore?.boxFor(DBMedia::class.java)
        val mediaOfCurrentLibrary = mediaBox
            ?.query()
            ?.equal(DBMedia_.id, id)
            ?.equal(DBMedia_.libraryBookId, currentLibraryBookIdOrEmpty)
            ?.build()
            ?.findFirst()

        return if (mediaOfCurrentLibrary != null) {
            DBMediaInverseMapper(moshi).map(mediaOfCurrentLibrary)
        } else {
            mediaBox
                ?.query()
                ?.equal(DBMedia_.id, id)
                ?.build()
                ?.findFirst()
                ?.let {
                    DBMediaInverseMapper(moshi).map(it)
                }
        }
    }

    /**
     * Ids are matched case-insensitively; the library book filter is added only when the book id
     * is non-empty, otherwise media of every book are returned.
     */
    override fun getMediums(ids: List<String>?, libraryBookId: String?): List<Media> {
        if (ids.isNullOrEmpty()) {
            return emptyList()
        }
        val idsArray = ids.filterNotNull().toTypedArray()
        val mediaBox: Box<DBMedia>? = contentBoxStore?.boxFor(DBMedia::class.java)
        val queryBuilder = mediaBox
            ?.query()
            ?.`in`(DBMedia_.id, idsArray, QueryBuilder.StringOrder.CASE_INSENSITIVE)
            ?.apply {
                if (!libraryBookId.isNullOrEmpty()) equal(DBMedia_.libraryBookId, libraryBookId)
            }
        val query = queryBuilder?.build()
        val dbMedias = query?.find()
        query?.close()
        queryBuilder?.close()
        return dbMedias
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                ListMapper(DBMediaInverseMapper(moshi)).map(it)?.filterNotNull()
            }
            ?: emptyList()
    }

    override fun getMediumFile(medium: Media?): File? {
        return contentStorage.getMediumFile(medium)
    }

    /**
     * Wraps the medium with its file and URI from the file storage; a null medium gives null.
     */
    override fun getMediumWithFile(medium: Media?): MediaWithFile? {
        return medium?.let { m ->
            MediaWithFile(m, getMediumFile(m), contentStorage.getMediumUri(m))
        }
    }

    override fun getMediumThumbnailFile(medium: Media?): File? {
        return contentStorage.getMediumThumbnailFile(medium)
    }

    override fun getMediumThumbnailWithFile(medium: Media?): MediaWithFile? {
        return medium?.let { m ->
            MediaWithFile(m, contentStorage.getMediumThumbnailFile(m), contentStorage.getMediaThumbnailUri(m))
        }
    }

    /**
     * Media that cannot be wrapped are dropped, so the result may be shorter than the input.
     */
    override fun getMediaWithFileList(mediaList: List<Media>?): List<MediaWithFile> {
        return if (mediaList.isNullOrEmpty()) {
            emptyList()
        } else {
            mediaList.filterNotNull().mapNotNull { medium ->
                getMediumWithFile(medium)
            }
        }
    }

    /**
     * Ids of every media row of the book across all sources, without removing duplicates.
     */
    override fun getAllMediasIds(libraryBookId: String?): List<String> {
        return contentBoxStore
            ?.boxFor(DBMedia::class.java)
            ?.query()
            ?.equal(DBMedia_.libraryBookId, libraryBookId)
            ?.build()
            ?.property(DBMedia_.id)
            ?.findStrings()
            ?.filterNotNull()
            ?: emptyList()
    }

    override fun getTemporaryMediumFile(medium: Media?) =
        contentStorage.getTemporaryMediumFile(medium)

    override fun deleteTemporaryMediaFiles() =
        contentStorage.deleteTemporaryMediaFiles()

    /**
     * Replaces every category row of the library book; a null or empty list returns early and
     * keeps the existing rows.
     */
    override fun storeCategoryList(categoryList: List<Category>?, libraryBookId: String?, storeWithoutLoading: Boolean) {
        if (categoryList.isNullOrEmpty()) return

        val mapper = ListMapper(DBCategoryMapper(moshi, libraryBookId))
        val categoryBox: Box<DBCategory>? = contentBoxStore?.boxFor(DBCategory::class.java)

        try {
            // Removal and insert happen inside the same try, and any exception is only logged.
            categoryBox
                ?.query()
                ?.equal(DBCategory_.libraryBookId, libraryBookId)
                ?.build()
                ?.apply {
                    remove()
                    close()
                }
            // All rows of the batch share one updatedAt value.
            mapper.map(categoryList)?.apply {
                val updatedAt = ISO8601DateFormatter.formatDate(Date())
                forEach {
                    it.updatedAt = updatedAt
                }
                categoryBox?.put(this)
            }
        } catch (e: Exception) {
            Timber.e("Error storing new categories list")
        }
    }

    /**
     * True when at least one category row is stored for the book.
     */
    override fun isCategoryExists(libraryBookId: String?): Boolean {
        val categoryBox: Box<DBCategory>? = contentBoxStore?.boxFor(DBCategory::class.java)
        return (categoryBox
            ?.query()
            ?.equal(DBCategory_.libraryBookId, libraryBookId)
            ?.build()
            ?.findFirst() != null)
    }

    /**
     * Returns every category of the current book without the visibility filter.
     */
    override fun getStoredCategories(): List<Category> {
        return getCategories(currentLibraryBookIdOrEmpty, checkAutoVisibility = false)
    }

    override fun getMenuCategory(): Category? {
        return getFirstCategoryForContentType(ContentType.MENU)
    }

    /**
     * Searches the current book first, then any book; the visibility check runs only when
     * checkAutoVisibility is true.
     */
    override fun getCategoryById(categoryId: String?, checkAutoVisibility: Boolean): Category? {
        return if (categoryId == null) {
            null
        } else {
            val categoryBox: Box<DBCategory>? = contentBoxStore?.boxFor(DBCategory::class.java)
            //First try to get category in current LibraryBook
            val catOfCurrentLibrary = categoryBox
                ?.query()
                ?.equal(DBCategory_.id, categoryId)
                ?.equal(DBCategory_.libraryBookId, currentLibraryBookIdOrEmpty)
                ?.build()
                ?.findFirst()

            // If the current book has the category but it is not visible, the result is null and
            // other books are not searched.
            if (catOfCurrentLibrary != null) {
                DBCategoryInverseMapper(moshi).map(catOfCurrentLibrary)?.takeIf { isCategoryVisible(it, checkAutoVisibility) }
            } else {
                // if not exists, get one of the others LibraryBooks
                categoryBox
                    ?.query()
                    ?.equal(DBCategory_.id, categoryId)
                    ?.build()
                    ?.findFirst()
                    ?.let {
                        DBCategoryInverseMapper(moshi).map(it)?.takeIf{ isCategoryVisible(it, checkAutoVisibility) }
                    }
            }
        }

    }

    /**
     * Only searches the current library book, and always applies the visibility check.
     */
    override fun getCategory(id: String?): Category? {
        return if (id == null) {
            null
        } else {
            val categoryBox: Box<DBCategory>? = contentBoxStore?.boxFor(DBCategory::class.java)
            categoryBox
                ?.query()
                ?.equal(DBCategory_.id, id)
                ?.equal(DBCategory_.libraryBookId, currentLibraryBookIdOrEmpty)
                ?.build()
                ?.findFirst()
                ?.let {
                    DBCategoryInverseMapper(moshi).map(it)?.takeIf { c -> isCategoryVisible(c) }
                }
        }
    }

    /**
     * A null libraryBookId falls back to the current book; the visibility check always applies.
     */
    override fun getCategory(id: String?, libraryBookId: String?): Category? {
        return if (id == null) {
            null
        } else {
            val categoryBox: Box<DBCategory>? = contentBoxStore?.boxFor(DBCategory::class.java)
            categoryBox
                ?.query()
                ?.equal(DBCategory_.id, id)
                ?.equal(DBCategory_.libraryBookId, libraryBookId ?: currentLibraryBookIdOrEmpty)
                ?.build()
                ?.findFirst()
                ?.let {
                    DBCategoryInverseMapper(moshi).map(it)?.takeIf { c -> isCategoryVisible(c) }
                }
        }
    }

    /**
     * Difference with getCategory(id) : It will fill the categoriesChildren field in the returned Category
     */
    override fun getCategoryWithChildrenLoaded(id: String?, libraryBookId: String?): Category? {
        if (id == null) {
            return null
        }
        // Loads the category, then, if its stored descendants list is not empty, fetches those
        // descendants in one query with visibility filtering and links them into a tree under the
        // category.
        val bookId = libraryBookId ?: currentLibraryBookIdOrEmpty
        val categoryBox: Box<DBCategory>? = contentBoxStore?.boxFor(DBCategory::class.java)
        val dbCategory = categoryBox
            ?.query()
            ?.equal(DBCategory_.id, id)
            ?.equal(DBCategory_.libraryBookId, bookId)
            ?.build()
            ?.findFirst()

        return dbCategory?.let {
            val category = DBCategoryInverseMapper(moshi).map(it)
            if (!TextUtils.isEmpty(it.categoriesDescendants) && category != null) {
                val categoriesChildren = getCategories(it.categoriesDescendantsIds, bookId, checkAutoVisibility = true)
                // Descendants without an id are dropped, because the map is keyed by id.
                val categoriesChildrenMap = categoriesChildren.filter { cat ->
                    cat.id() != null
                }.associateBy { c -> c.id()!! }
                // Hidden descendants are missing from the map, so they and any branch reached only
                // through them are left out of the tree.
                addChildrenCategories(category, categoriesChildrenMap)
            }
            // Visibility of the root category is checked last, after its children have been
            // attached.
            category?.takeIf{ isCategoryVisible(it) }
        }
    }

    /**
     * Allows to set the [Category.childrenCategories] field from all the [allCategories] available
     */
    private fun addChildrenCategories(parentCategory: Category, allCategories: Map<String, Category>) {
        // Children are taken in childList order; category children missing from the map are
        // skipped.
        val childrenCategories = parentCategory.childList
            .filter { cc -> ContentChildType.CATEGORY == cc.type }
            .mapNotNull { cc -> allCategories[cc.id] }
            .toList()

        //Fill the grand children recursively
        for (parentCat in childrenCategories) {
            // Depth-first: grandchildren are attached before this level is assigned, so each child
            // is complete by the time it is set.
            addChildrenCategories(parentCat, allCategories)
        }
        parentCategory.childrenCategories = childrenCategories
    }

    /**
     * All categories of one book, visibility-filtered only when checkAutoVisibility is true.
     */
    private fun getCategories(libraryBookId: String?, checkAutoVisibility: Boolean): List<Category> {
        val categoryBox: Box<DBCategory>? = contentBoxStore?.boxFor(DBCategory::class.java)
        val query = categoryBox
            ?.query()
            ?.equal(DBCategory_.libraryBookId, libraryBookId)
            ?.build()
        val dbCategories = query?.find()
        query?.close()
        return dbCategories
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                val categories = ListMapper(DBCategoryInverseMapper(moshi)).map(it)
                filterCategoriesByAutovisibilityIfNecessary(categories, checkAutoVisibility)
            } ?: emptyList()
    }

    /**
     * Fetches categories by id within one book in a single query, then restores the caller's id
     * order.
     */
    override fun getCategories(ids: List<String>, libraryBookId: String, checkAutoVisibility: Boolean): List<Category> {
        if (ids.isEmpty())
            return emptyList()
        val idsArray = ids.filterNotNull().toTypedArray()
        val categoryBox: Box<DBCategory>? = contentBoxStore?.boxFor(DBCategory::class.java)
        val query = categoryBox
            ?.query()
            ?.`in`(DBCategory_.id, idsArray, QueryBuilder.StringOrder.CASE_INSENSITIVE)
            ?.equal(DBCategory_.libraryBookId, libraryBookId)
            ?.build()
        val dbCategories = query?.find()
        query?.close()
        return dbCategories
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                val mapper = ListMapper(DBCategoryInverseMapper(moshi))
                // Rows come back in store order, so they are reordered to follow ids; for ids [c,
                // a] the result lists c before a.
                val categories = reorderResultsByIdsOrder(idsArray.toList(), mapper.map(it))
                    .filterIsInstance<Category>()
                filterCategoriesByAutovisibilityIfNecessary(categories, checkAutoVisibility)
            }
            ?: emptyList()
    }

    /**
     * Returns, for each DISCIPLINE descendant of the given category, its CHAPTER (and optionally SUB_CHAPTER) categories.
     * @param includeExtra : will include categories contentType EXTRA if true
     * @param addSubChapters : will also include SUB_CHAPTER categories if true
     */
    override fun getCategoryChaptersByDiscipline(
        courseAndQuizCategory: Category?,
        includeExtra: Boolean,
        addSubChapters: Boolean,
        includeDisplayHomeDiscipline: Boolean
    ): Map<Category, List<Category>> {
        // Insertion order of the map follows the order in which disciplines are found under the
        // category.
        val result = LinkedHashMap<Category, List<Category>>()

        if (courseAndQuizCategory != null) {

            // Get all categories of the library book in one DB query, filtered by autovisibility
            val allCategories = getCategories(courseAndQuizCategory.fromLibraryBookId, true)
                .filter { it.id != null }.associateBy { it.id!! }

            // Get disciplines descendants
            val disciplinesList = getDescendantsOfType(allCategories, courseAndQuizCategory, ContentType.DISCIPLINE, includeExtra, includeDisplayHomeDiscipline)

            // For each discipline, find their chapter descendants
            for (discipline in disciplinesList) {
                // Chapters and sub-chapters are each searched from the discipline; with
                // addSubChapters, the chapters come first in the list, followed by the
                // sub-chapters.
                val chapters = getDescendantsOfType(allCategories, discipline, ContentType.CHAPTER, includeExtra, includeDisplayHomeDiscipline)
                if (addSubChapters) {
                    val subChapters = getDescendantsOfType(allCategories, discipline, ContentType.SUB_CHAPTER, includeExtra, includeDisplayHomeDiscipline)
                    result[discipline] = chapters + subChapters
                } else {
                    result[discipline] = chapters
                }
            }
        }
        return result
    }

    /**
     * Returns all categories with ContentType CHAPTER (and optionally SUB_CHAPTER) descending from the given category.
     * @param includeExtra : will include categories contentType EXTRA if true
     * @param addSubChapters : will also include SUB_CHAPTER categories if true
     */
    override fun getCategoryChaptersForDiscipline(
        parentCategory: Category?,
        includeExtra: Boolean,
        addSubChapters: Boolean
    ): List<Category> {
        // The category's own book is used, or the current one when it has none.
        if (parentCategory == null) return emptyList()

        val bookId = parentCategory.fromLibraryBookId ?: currentLibraryBookIdOrEmpty
        // Get all categories of the library book in one DB query, filtered by autovisibility
        val allCategories = getCategories(bookId, true)
            .filter { it.id != null }.associateBy { it.id!! }

        // With addSubChapters, SUB_CHAPTER results are appended after the CHAPTER ones.
        return getDescendantsOfType(allCategories, parentCategory, ContentType.CHAPTER, includeExtra).run {
            if (addSubChapters)
                this.plus(getDescendantsOfType(allCategories, parentCategory, ContentType.SUB_CHAPTER, includeExtra))
            else
                this
        }
    }

    /**
     * Depth-first search under parentCategory for categories of the given type; a match is added
     * and its own children are not searched, while a non-matching category is searched in turn.
     */
    @Suppress("SameParameterValue")
    private fun getDescendantsOfType(
        allCategoriesByIdMap: Map<String, Category>, parentCategory: Category,
        contentType: ContentType, includeExtra: Boolean, includeDisplayHome: Boolean = false
    ): List<Category> {

        val descendantsCategories = ArrayList<Category>()

        // Filter displayHome disciplines if necessary
        val displayHomeDisciplinesIds = if (!includeDisplayHome && ContentType.DISCIPLINE == contentType) {
            // When discipline search excludes display-home entries, the ids of the children of
            // every displayHome category in the map are collected; these ids are skipped at every
            // depth of the search.
            val displayHomeDisciplines = allCategoriesByIdMap.values.filter { cat ->
                cat.displayHome
            }
            val displayHomeDisciplinesIds = ArrayList<String>()
            for (cat in displayHomeDisciplines) {
                for (catChild in cat.childList) {
                    catChild.id?.let {
                        displayHomeDisciplinesIds.add(it)
                    }
                }
            }
            displayHomeDisciplinesIds
        } else {
            emptyList()
        }

        // Only category children are considered; a child id missing from the map, which the
        // visibility filter may have removed, ends that branch.
        for (catChild in parentCategory.childList) {
            if (ContentChildType.CATEGORY == catChild.type && !displayHomeDisciplinesIds.contains(catChild.id)) {
                val childCat = allCategoriesByIdMap[catChild.id]

                // An EXTRA child is not added and, since it is not searched either, none of its
                // descendants are reached unless includeExtra is true.
                if (childCat != null &&
                    (includeExtra || (!includeExtra && ContentType.EXTRA != childCat.contentType))
                ) {
                    // Example: for CHAPTER under a discipline with children [chapter A, section S]
                    // where S holds chapter B, the result is [A, B].
                    if (contentType == childCat.contentType) {
                        descendantsCategories.add(childCat)
                    } else {
                        // recursive call
                        descendantsCategories.addAll(getDescendantsOfType(allCategoriesByIdMap, childCat, contentType, includeExtra, includeDisplayHome))
                    }
                }
            }
        }

        return descendantsCategories.toMutableList()
    }

    /**
     * Output follows ids; contents whose id is not in ids are dropped, and when two contents share
     * an id, the later one wins.
     */
    private fun reorderResultsByIdsOrder(ids: List<String>, list: List<Content>): List<Content> {
        val reorderedList = ArrayList<Content>()
        val mapContent = LinkedHashMap<String?, Content>()
        // Lookup is by exact string, so a row returned by a case-insensitive query whose id
        // differs in case from the requested id is not in the output.
        for (content in list) {
            mapContent[content.id()] = content
        }
        for (id in ids) {
            mapContent[id]?.let {
                reorderedList.add(it)
            }
        }
        return reorderedList
    }

    /**
     * Visibility is checked for the category of the current book.
     */
    override fun getFirstCategoryForContentType(contentType: ContentType?): Category? {
        return getFirstCategoryForContentTypeOfLibraryBook(contentType, currentLibraryBookIdOrEmpty)?.takeIf { isCategoryVisible(it) }
    }

    override fun getFirstCategoryForContentTypeOfLibraryBook(contentType: ContentType?, libraryBook: String?): Category? {
        if (contentType == null) {
            return null
        }

        // Returns null at once when the store is missing.
        val categoryBox: Box<DBCategory>? = contentBoxStore?.boxFor(DBCategory::class.java) ?: return null

        val query = categoryBox
            ?.query()
            ?.equal(DBCategory_.contentType, contentType.apiValue())
            ?.equal(DBCategory_.libraryBookId, libraryBook)
            ?.build()
        val dbCategoryList = query?.find()
        query?.close()

        // Prefer the category whose appId is the given library book, otherwise the first one found
        return if (dbCategoryList != null && dbCategoryList.isNotEmpty()) {
            // Among the categories of that type in the book, the one whose appId equals the book
            // id is preferred; the result is null if the chosen category is not visible.
            val categories = ListMapper(DBCategoryInverseMapper(moshi)).map(dbCategoryList)
            (categories?.firstOrNull { cat -> libraryBook == cat.appId }
                ?: categories?.firstOrNull())?.takeIf { cat -> isCategoryVisible(cat) }
        } else {
            null
        }
    }

    /**
     * Every visible category of the given type in the book, in store order.
     */
    override fun getCategoriesForContentTypeOfLibraryBook(contentType: ContentType?, libraryBook: String?): List<Category> {
        if (contentType == null) {
            return emptyList()
        }

        val categoryBox: Box<DBCategory>? = contentBoxStore?.boxFor(DBCategory::class.java) ?: return emptyList()

        val query = categoryBox
            ?.query()
            ?.equal(DBCategory_.contentType, contentType.apiValue())
            ?.equal(DBCategory_.libraryBookId, libraryBook)
            ?.build()
        val dbCategoryList = query?.find()
        query?.close()

        return if (dbCategoryList != null && dbCategoryList.isNotEmpty()) {
            ListMapper(DBCategoryInverseMapper(moshi)).map(dbCategoryList).filter { isCategoryVisible(it) }
        } else {
            emptyList()
        }
    }

    /**
     * Direct category children of the current book's menu category, visibility-filtered; an empty
     * list when no menu category is found.
     */
    override fun getCategoriesInMenu(): List<Category> {
        return getMenuCategory()?.run {
            val contentsType = EnumSet.of(ContentChildType.CATEGORY)
            val allContent = getCategoryChildren(this, contentsType, true)
            allContent.filterIsInstance<Category>()
        } ?: emptyList()
    }

    /**
     * Same as getCategoriesInMenu, but for the menu category of the given book.
     */
    override fun getCategoriesInMenuForLibraryBook(libraryBookId: String?): List<Category> {
        return getFirstCategoryForContentTypeOfLibraryBook(ContentType.MENU, libraryBookId)?.run {
            val contentsType = EnumSet.of(ContentChildType.CATEGORY)
            val allContent = getCategoryChildren(this, contentsType, true)
            allContent.filterIsInstance<Category>()
        } ?: emptyList()
    }

    /**
     * Title matching is done by the query; the content type filter is only added when a type is
     * given.
     */
    override fun getCategoryByTitle(name: String?, contentType: ContentType?, checkAutoVisibility: Boolean): Category? {
        if (name == null) {
            return null
        }
        val categoryBox: Box<DBCategory>? = contentBoxStore?.boxFor(DBCategory::class.java)

        //First try to find category for current libraryBook
        val catOfCurrentLibrary = categoryBox
            ?.query()
            ?.equal(DBCategory_.title, name)
            ?.equal(DBCategory_.libraryBookId, currentLibraryBookIdOrEmpty)
            ?.apply {
                if (contentType != null) {
                    equal(DBCategory_.contentType, contentType.apiValue())
                }
            }
            ?.build()
            ?.findFirst()

        // A visible match in the current book wins; if the current book's match is hidden, null is
        // returned without searching other books.
        if (catOfCurrentLibrary != null) {
            return DBCategoryInverseMapper(moshi).map(catOfCurrentLibrary)?.takeIf { isCategoryVisible(it, checkAutoVisibility) }
        }

        //if not exist, try to get category for others libraryBook
        return categoryBox
            ?.query()
            ?.equal(DBCategory_.title, name)
            ?.apply {
                if (contentType != null) {
                    equal(DBCategory_.contentType, contentType.apiValue())
                }
            }
            ?.build()
            ?.findFirst()
            ?.let {
                DBCategoryInverseMapper(moshi).map(it)?.takeIf { cat -> isCategoryVisible(cat, checkAutoVisibility) }
            }
    }

    /**
     * Collects the requested kinds of children in the parent's own book, or the current one, then
     * returns them in the parent's childList order.
     */
    override fun getCategoryChildren(parentCategory: Category?, contentsToInclude: EnumSet<ContentChildType>, checkAutovisibility: Boolean): List<Content> {
        parentCategory ?: return emptyList()

        val childContentList = ArrayList<Content>()

        val bookId = parentCategory.fromLibraryBookId ?: currentLibraryBookIdOrEmpty

        if (contentsToInclude.contains(ContentChildType.CATEGORY)) {
            //childrenCategories will have been fill by the method getCategoryWithChildrenLoaded so we use it as a cache
            if (parentCategory.childrenCategories.isNullOrEmpty()) {
                // childrenCategories acts as a cache filled by getCategoryWithChildrenLoaded; when
                // it is null or empty, the child categories are queried.
                val categoryChildrenIds = parentCategory.childList.filter {
                    ContentChildType.CATEGORY == it.type
                }.map { it.id }.toList()

                val categoryChildren = getCategories(categoryChildrenIds.filterNotNull(), bookId, checkAutovisibility)
                // The second filter uses its default true, so category children are always
                // visibility-filtered here whatever checkAutovisibility is.
                childContentList.addAll(filterCategoriesByAutovisibilityIfNecessary(categoryChildren))
            } else {
                childContentList.addAll(filterCategoriesByAutovisibilityIfNecessary(parentCategory.childrenCategories!!))
            }
        }
        if (contentsToInclude.contains(ContentChildType.POST)) {
            val postsIds = parentCategory.childList.filter {
                ContentChildType.POST == it.type
            }.map { it.id }

            // Exercises are also limited to the logged member inside getExercises, while posts are
            // not.
            val listPosts = getPosts(postsIds.filterNotNull(), bookId)
            childContentList.addAll(listPosts)
        }
        if (contentsToInclude.contains(ContentChildType.EXERCISE)) {
            val exercicesIds = parentCategory.childList.filter {
                ContentChildType.EXERCISE == it.type
            }.map { it.id }

            val listExercises = getExercises(exercicesIds.filterNotNull(), bookId)
            childContentList.addAll(listExercises)
        }

        // The three kinds were appended in groups, so this puts them back in the order the parent
        // lists them.
        val ids = parentCategory.childList.mapNotNull { it.id }
        return reorderResultsByIdsOrder(ids, childContentList)
    }

    /**
     * Returns a pair of flags, first for courses and second for exercises, for the given category
     * and its descendants.
     */
    override fun areCourseAndExerciseAvailableInDiscipline(category: Category?): Pair<Boolean, Boolean> {
        if (category == null) {
            return Pair(false, false)
        }
        // When both cached flags are present on the category, they are returned without walking
        // its children.
        if (category.isContainsPosts != null && category.isContainsExercises != null) {
            return Pair(category.isContainsPosts, category.isContainsExercises)
        }

        var areCoursesAvailable = false
        var areExercisesAvailable = false
        // Walks visible children: a post or an exercise sets its flag, and a subcategory is
        // checked recursively, which uses its own cached flags when it has them.
        for (content in getCategoryChildren(category, EnumSet.of(ContentChildType.CATEGORY, ContentChildType.POST, ContentChildType.EXERCISE), true)) {
            when (content) {
                is Category -> {
                    val result = areCourseAndExerciseAvailableInDiscipline(content)
                    areCoursesAvailable = areCoursesAvailable || result.first == true
                    areExercisesAvailable = areExercisesAvailable || result.second == true
                }
                is Post -> areCoursesAvailable = true
                is Exercise -> areExercisesAvailable = true
            }
            // Stops as soon as both flags are true, since no further child can change the result.
            if (areCoursesAvailable && areExercisesAvailable) {
                break
            }
        }
        return Pair(areCoursesAvailable, areExercisesAvailable)
    }

    /**
     * For each discipline-like category of the book, computes whether it and its relevant
     * descendants hold any stored post or exercise, and writes those flags and the discipline's
     * descendant ids onto the category rows.
     */
    fun updateCourseAndExerciseAvailabilityForCategories(libraryBookId : String?) {
        Log.i("DB", "updateCourseAndExerciseAvailabilityForCategories for $libraryBookId start")
        val bookId = libraryBookId
        // All categories are loaded without the visibility filter, so hidden categories still take
        // part in the computation.
        val categories = getCategories(bookId, false)
        val allCategories = categories
            .filter { it.id != null }.associateBy { it.id!! }
        // Id lists of the book's stored posts and exercises; a child id counts as available only
        // when it appears here. Exercise ids are not filtered by member.
        val allPostsIds = getPostsIds(bookId)
        val allExercisesIds = getAllExercisesIds(bookId)

        val disciplines = ArrayList<Category>()

        // Only these content types are treated as top-level disciplines whose flags are computed.
        categories.forEach { category ->
            if (ContentType.DISCIPLINE == category.contentType
                || ContentType.SUPER_DISCIPLINE == category.contentType
                || ContentType.DISCIPLINE_SECTION == category.contentType
                || ContentType.INTERDISCIPLINE_BANNER == category.contentType
                || ContentType.INTERDISCIPLINE_OTHER == category.contentType
                || ContentType.INTERDISCIPLINE_INFO_INTOX == category.contentType
                || ContentType.INTERDISCIPLINE_DAILY_QUIZ == category.contentType
                || ContentType.INTERDISCIPLINE_ACTU == category.contentType
                || ContentType.INTERDISCIPLINE_FOCUS_ON == category.contentType) {
                disciplines.add(category)
            }
        }

        var booleanPost: Boolean?
        var booleanExercise: Boolean?

        for (discipline in disciplines) {
            // Per-discipline maps from category id to computed availability; chapters read them to
            // reuse the results of their child categories.
            val exercisesAvailableForCategoryMap: MutableMap<String?, Boolean> = LinkedHashMap()
            val coursesAvailableForCategoryMap: MutableMap<String?, Boolean> = LinkedHashMap()

            // Pre-order list of every category reached through category children, at any depth.
            val descendants = getCategoryDescendants(discipline, allCategories)

            val subChapterAndDaily =
                descendants.filter { it.contentType == ContentType.SUB_CHAPTER }
            val chapterAndDaily =
                descendants.filter { it.contentType == ContentType.CHAPTER }

            // Sub-chapters are placed before chapters so their entries are in the maps when the
            // chapters after them read those maps.
            val descendantsAndDaily: List<Category> =
                descendants.filter {
                    it.contentType == ContentType.DIMENSION_TEST
                            || it.isAnnalsOrEssential
                            || it.contentType == ContentType.VIDEO_RECORDER
                            || it.contentType == ContentType.VIDEO_RECORDER_RESULT
                            || it.contentType == ContentType.PRACTICE
                } + subChapterAndDaily + chapterAndDaily

            // When the discipline or any descendant has a visibility configuration, the
            // discipline's flags are set to null and the maps stay empty, so descendants keep
            // their stored flags.
            if (discipline.hasAutovisibilityConfiguration()
                || descendants.any { it.hasAutovisibilityConfiguration() }
                ) {
                    Timber.w("updateCourseAndExerciseAvailabilityForCategories : Ignore discipline ${discipline.title} & descendants because of 'autovisibility' configuration found")
                    booleanPost = null
                    booleanExercise = null
                } else if (descendantsAndDaily.isNotEmpty()) {
                    // Both flags start as null and become Boolean once a descendant with an id is
                    // processed.
                    booleanPost = null
                    booleanExercise = null
                    descendantsAndDaily.forEach {
                        if (it.id != null) {
                            var exerciseAvailable = false
                            var postAvailable = false
                            if (it.childList.isNotEmpty()) {
                                // Check the exercise and post children of the category
                                val exercisesChildrenIds = it.childList
                                    .filter { child -> ContentChildType.EXERCISE == child.type }
                                    .mapNotNull { child -> child.id }
                                val postsChildrenIds = it.childList
                                    .filter { child -> ContentChildType.POST == child.type }
                                    .mapNotNull { child -> child.id }

                                exerciseAvailable = exercisesChildrenIds.any { id -> allExercisesIds.contains(id) }
                                postAvailable = postsChildrenIds.any { id -> allPostsIds.contains(id) }

                                // Direct children are checked first; the deeper search runs only
                                // when one of the flags is still false.
                                if (!exerciseAvailable || !postAvailable) {
                                    if (ContentType.SUB_CHAPTER == it.contentType) {
                                        // Sub-chapters are searched recursively through the
                                        // in-memory category map and the stored id lists.
                                        val areAvailable = areCourseAndExerciseAvailableInCategory(it, allCategories, allPostsIds, allExercisesIds)
                                        postAvailable = areAvailable.first == true
                                        exerciseAvailable = areAvailable.second == true
                                    } else if (ContentType.CHAPTER == it.contentType) {
                                        // Chapters only combine the results already stored for
                                        // their child categories; a child with no entry counts as
                                        // false.
                                        val categoryChildren =
                                            it.childList.filter { cat -> ContentChildType.CATEGORY == cat.type }
                                                .mapNotNull { cat -> cat.id }

                                        // For chapters, use the availability already computed for their child categories
                                        for (id in categoryChildren) {
                                            val childExerciseAvailable = exercisesAvailableForCategoryMap[id] == true
                                            val childPostAvailable = coursesAvailableForCategoryMap[id] == true

                                            exerciseAvailable = exerciseAvailable || childExerciseAvailable
                                            postAvailable = postAvailable || childPostAvailable

                                            if (postAvailable && exerciseAvailable) {
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                            // Each descendant's result is stored under its id for the write-back
                            // below and for chapters processed later.
                            exercisesAvailableForCategoryMap[it.id] = exerciseAvailable
                            coursesAvailableForCategoryMap[it.id] = postAvailable

                            // The discipline's flags are the OR of all its processed descendants;
                            // for example, one sub-chapter with a post makes the discipline's
                            // course flag true.
                            booleanExercise = booleanExercise == true || exerciseAvailable
                            booleanPost = booleanPost == true || postAvailable
                        }
                    }
                } else {
                    // Fallback when the discipline has no such descendants: check its own children
                    val exercisesChildrenIds = discipline.childList
                        .filter { child -> ContentChildType.EXERCISE == child.type }
                        .mapNotNull { child -> child.id }
                    val postsChildrenIds = discipline.childList
                        .filter { child -> ContentChildType.POST == child.type }
                        .mapNotNull { child -> child.id }

                    // With no descendant of the listed kinds, only the discipline's direct post
                    // and exercise children decide its flags.
                    booleanExercise = exercisesChildrenIds.any { id -> allExercisesIds.contains(id) }
                    booleanPost = postsChildrenIds.any { id -> allPostsIds.contains(id) }
                }

            // Rows to update are the processed descendants plus the discipline itself.
            val categoriesIdsToEdit =
                descendantsAndDaily.mapNotNull { it.id() }.toMutableList()
            discipline.id?.apply {
                categoriesIdsToEdit.add(this)
            }

            val categoryBox: Box<DBCategory>? = contentBoxStore?.boxFor(DBCategory::class.java)
            // Ids are matched case-insensitively and only rows of the same book are updated.
            val query = categoryBox?.query()
                ?.`in`(DBCategory_.id, categoriesIdsToEdit.toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                ?.and()
                ?.equal(DBCategory_.libraryBookId, bookId)
                ?.build()
            query?.find()
                ?.apply {
                    if (isNotEmpty()) {
                        forEach {
                            // The discipline row gets the discipline-wide flags, which may be
                            // null, and, when it has descendants, its stored descendants list,
                            // which later lookups read.
                            if (it.id == discipline.id()) {
                                it.hasPost = booleanPost
                                it.hasQuiz = booleanExercise
                                if (descendants.isNotEmpty()) {
                                    it.setCategoriesDescendants(descendants.mapNotNull { cat -> cat.id() })
                                }
                            } else {
                                // Other rows are changed only when the maps hold an entry for
                                // them, so rows without one keep their values.
                                coursesAvailableForCategoryMap[it.id]?.let { hasPost ->
                                    it.hasPost = hasPost
                                }
                                exercisesAvailableForCategoryMap[it.id]?.let { hasQuiz ->
                                    it.hasQuiz = hasQuiz
                                }
                            }
                        }
                        // A failed put is logged and the loop goes on with the next discipline.
                        try {
                            categoryBox?.put(this)
                        } catch (e: Exception) {
                            Timber.e("Error updating elements")
                        }
                    }
                }
            query?.close()
        }
        Log.i("DB", "updateCourseAndExerciseAvailabilityForCategories $bookId  end")
    }

    /**
     * Recursive check of a category tree held in memory; a child counts only when its id is in the
     * stored id lists, and a category child missing from the map is skipped.
     */
    private fun areCourseAndExerciseAvailableInCategory(
        category: Category,
        categoriesMap: Map<String, Category>,
        allPostsIds: List<String>,
        allExercisesIds: List<String>
    ): Pair<Boolean, Boolean> {

        var areCoursesAvailable = false
        var areExercisesAvailable = false

        for (child in category.childList) {
            when (child.type) {
                ContentChildType.CATEGORY -> {
                    categoriesMap[child.id]
                        ?.run {
                            val pair = areCourseAndExerciseAvailableInCategory(this, categoriesMap, allPostsIds, allExercisesIds)

                            areCoursesAvailable = areCoursesAvailable || pair.first == true
                            areExercisesAvailable = areExercisesAvailable || pair.second == true
                        }
                }
                ContentChildType.POST -> if (allPostsIds.contains(child.id)) {
                    areCoursesAvailable = true
                }

                ContentChildType.EXERCISE -> if (allExercisesIds.contains(child.id)) {
                    areExercisesAvailable = true
                }
                else -> {}
            }

            // Stops scanning children once both flags are true.
            if (areCoursesAvailable && areExercisesAvailable) {
                break
            }
        }

        return Pair(areCoursesAvailable, areExercisesAvailable)
    }

    /**
     * Depth-first pre-order: each child category appears before its own descendants; ids missing
     * from the map are skipped together with their subtree.
     */
    private fun getCategoryDescendants(parentCategory: Category, allCategoriesByIdMap: Map<String, Category>): List<Category> {

        val categoryChildrenIds = parentCategory.childList
            .filter { pCat -> ContentChildType.CATEGORY == pCat.type }
            .mapNotNull { it.id }

        return categoryChildrenIds
            .takeIf { it.isNotEmpty() }
            ?.run {
                val descendants = ArrayList<Category>()
                for (child in categoryChildrenIds) {
                    val childCat = allCategoriesByIdMap[child]
                    if(childCat != null) {
                        descendants.add(childCat)
                        if (childCat.childList.isNotEmpty()) {
                            getCategoryDescendants(childCat, allCategoriesByIdMap).run {
                                descendants.addAll(this)
                            }
                        }
                    }
                }
                descendants
            }.orEmpty()
    }

    /**
     * A category of the requested type is returned itself when visible; otherwise the search
     * starts from its parent discipline and climbs from there.
     */
    override fun getAncestorCategory(category: Category?, contentType: ContentType?): Category? {
        return if (category?.id == null) {
            null
        } else if (contentType == category.contentType) {
            category.takeIf { cat -> isCategoryVisible(cat) }
        } else {
            // The first step goes to the discipline, so a requested type that lies between the
            // category and its discipline is not returned.
            doGetAncestorCategory(getParentDisciplineCategory(category), contentType)
        }
    }

    /**
     * Climbs through getParentCategory until a category of the requested type or null is reached;
     * each returned level is visibility-checked.
     */
    private fun doGetAncestorCategory(category: Category?, contentType: ContentType?): Category? {
        return if (category?.id == null) {
            null
        } else if (contentType === category.contentType) {
            category.takeIf { cat -> isCategoryVisible(cat) }
        } else {
            doGetAncestorCategory(getParentCategory(category), contentType)?.takeIf { isCategoryVisible(it) }
        }
    }

    /**
     * Get the parent DISCIPLINE category
     */
    override fun getParentDisciplineCategory(category: Category?): Category? {
        // The disciplineId shortcut is tried first: if that category is found, it is returned, or
        // null when it is hidden; only when it is not found does the search go on.
        if (category != null) {
            // For daily content, we have the disciplineId db field
            category.disciplineId.takeIf { !it.isNullOrEmpty() }
                ?.run{
                    getCategoryById(category.disciplineId!!, false)?.run {
                        return this.takeIf { cat -> isCategoryVisible(cat) }
                    }
                }
        }
        // For categories not in daily content, we do a DB query to find the closest category with a DISCIPLINE contentType
        val type = ContentType.DISCIPLINE
        if (category?.id == null) {
            return null
        }
        // A discipline is its own parent discipline.
        if (type == category.contentType) {
            return category
        }
        val bookId = category.fromLibraryBookId ?: currentLibraryBookIdOrEmpty
        val categoryBox: Box<DBCategory>? = contentBoxStore?.boxFor(DBCategory::class.java)
        // The case-insensitive contains on the stored descendants string only narrows candidates;
        // the exact check on the parsed id list then rejects partial matches, such as id 12 inside
        // a list holding 123.
        return categoryBox
            ?.query()
            ?.equal(DBCategory_.libraryBookId, bookId)
            ?.equal(DBCategory_.contentType, type.apiValue())
            ?.contains(
                DBCategory_.categoriesDescendants,
                category.id ?: "",
                QueryBuilder.StringOrder.CASE_INSENSITIVE
            )
            ?.build()
            ?.find()
            ?.firstOrNull { d -> d.categoriesDescendantsIds.any { id -> id.equals(category.id, ignoreCase = true) } }
            ?.let {
                DBCategoryInverseMapper(moshi).map(it)?.takeIf { cat -> isCategoryVisible(cat) }
            }
    }

    /**
     * Returns the closest ancestor of the given content that is a DISCIPLINE, a DISCIPLINE_SECTION or a CHAPTER (SUB_CHAPTER not included).
     */
    override fun getClosestDisciplineOrDisciplineSectionOrChapterParent(content: Content?): Category? {
        // Climbs one parent at a time until a DISCIPLINE, DISCIPLINE_SECTION or CHAPTER is found;
        // when no parent exists, the result is null.
        var parent = getParentCategory(content)
        if (ContentType.DISCIPLINE != parent?.contentType && ContentType.DISCIPLINE_SECTION != parent?.contentType
            && ContentType.CHAPTER != parent?.contentType
        ) {
            parent = if (parent != null) {
                getClosestDisciplineOrDisciplineSectionOrChapterParent(parent)
            } else {
                null
            }
        }
        return parent
    }

    /**
     * Finds the category that lists the content as a child, searching in the content's own book or
     * the current one.
     */
    override fun getParentCategory(content: Content?): Category? {
        when (content) {
            is Category -> {
                val contentChild = ContentChild(content.id, ContentChildType.CATEGORY)
                val bookId = content.fromLibraryBookId ?: currentLibraryBookIdOrEmpty
                // Categories and exercises with a stored parentId are resolved by that id through
                // getCategoryById, which may search other books; posts always search the children
                // columns.
                if (!content.parentId.isNullOrEmpty()) {
                    return getCategoryById(content.parentId, true)
                }
                return doFindParentCategoryForContent(bookId, contentChild)
            }
            is Exercise -> {
                val contentChild = ContentChild(content.id, ContentChildType.EXERCISE)
                val bookId = content.fromLibraryBookId ?: currentLibraryBookIdOrEmpty
                if (!content.parentId.isNullOrEmpty()) {
                    return getCategoryById(content.parentId, true)
                }
                return doFindParentCategoryForContent(bookId, contentChild)
            }
            is Post -> {
                return doFindParentCategoryForContent(
                    content.fromLibraryBookId ?: currentLibraryBookIdOrEmpty,
                    ContentChild(content.id, ContentChildType.POST)
                )
            }
            else -> {
                return null
            }
        }
    }

    /**
     * Matches the first category of the book whose flattened children column contains the
     * flattened child string, case-insensitively; the match is visibility-checked.
     */
    private fun doFindParentCategoryForContent(inLibraryBookId: String, contentChildToFind: ContentChild): Category? {
        val categoryBox: Box<DBCategory>? = contentBoxStore?.boxFor(DBCategory::class.java)
        return categoryBox
            ?.query()
            ?.equal(DBCategory_.libraryBookId, inLibraryBookId)
            ?.contains(
                DBCategory_.children,
                DBCategoryMapper.flattenChild(contentChildToFind),
                QueryBuilder.StringOrder.CASE_INSENSITIVE
            )
            ?.build()
            ?.findFirst()
            ?.let {
                DBCategoryInverseMapper(moshi).map(it)?.takeIf { cat -> isCategoryVisible(cat) }
            }
    }

    /**
     * Like getParentCategory but returns every category of the book that lists the content,
     * without using parentId.
     */
    override fun getParentCategories(content: Content?): List<Category> {
        return when (content) {
            is Category -> doFindParentCategoriesForContent(
                content.fromLibraryBookId ?: currentLibraryBookIdOrEmpty,
                ContentChild(content.id, ContentChildType.CATEGORY)
            )

            is Exercise -> doFindParentCategoriesForContent(
                content.fromLibraryBookId ?: currentLibraryBookIdOrEmpty,
                ContentChild(content.id, ContentChildType.EXERCISE)
            )

            is Post -> doFindParentCategoriesForContent(
                content.fromLibraryBookId ?: currentLibraryBookIdOrEmpty,
                ContentChild(content.id, ContentChildType.POST)
            )

            else -> emptyList()
        }
    }

    /**
     * All matching parents, filtered by visibility.
     */
    private fun doFindParentCategoriesForContent(inLibraryBookId: String, contentChildToFind: ContentChild): List<Category> {
        val categoryBox: Box<DBCategory>? = contentBoxStore?.boxFor(DBCategory::class.java)
        return categoryBox
            ?.query()
            ?.equal(DBCategory_.libraryBookId, inLibraryBookId)
            ?.contains(
                DBCategory_.children,
                DBCategoryMapper.flattenChild(contentChildToFind),
                QueryBuilder.StringOrder.CASE_INSENSITIVE
            )
            ?.build()
            ?.find()
            ?.let {
                val categories = ListMapper(DBCategoryInverseMapper(moshi)).map(it)
                filterCategoriesByAutovisibilityIfNecessary(categories)
            }
            ?: emptyList()
    }

    /**
     * Visibility filtering is on by default; passing false returns the list unchanged.
     */
    private fun filterCategoriesByAutovisibilityIfNecessary(categories: List<Category>, checkAutoVisibility: Boolean = true): List<Category> {
        return if (checkAutoVisibility) {
            categories.filter { isCategoryVisible(it) }
        } else {
            categories
        }
    }

    /**
     * Checks if the [cat] is visible. The category is visible if one of these conditions applies:
     * - No autovisibility configuration is set in the [cat], or the check is disabled
     * - The [cat] has startDate and endDate AND current date is between them
     * - The [cat] has only startDate and current date is after it
     * - The [cat] has only endDate and current is before it
     */
    private fun isCategoryVisible(cat: Category, checkAutoVisibility: Boolean = true): Boolean {
        // Bounds are exclusive: with a start at 10:00 and an end at 12:00, a check at 11:00 is
        // visible, but a check at exactly 10:00 or 12:00 is not.
        return if(!cat.hasAutovisibilityConfiguration() || !checkAutoVisibility) {
            true
        } else {
            val currentDate = Date()
            if (cat.visibilityEndDate != null && cat.visibilityStartDate != null) {
                currentDate.after(cat.visibilityStartDate) && currentDate.before(cat.visibilityEndDate)
            } else if (cat.visibilityStartDate != null) {
                currentDate.after(cat.visibilityStartDate)
            } else if (cat.visibilityEndDate != null) {
                currentDate.before(cat.visibilityEndDate)
            } else {
                true
            }
        }
    }

    /**
     * Replaces one post: rows with the same id in the book, or in the current book when it is
     * null, are removed before the mapped post is put.
     */
    override fun updatePost(post: Post, libraryBookId: String?) {
        try {
            val mapper = DBPostMapper(moshi, libraryBookId)
            val postBox: Box<DBPost>? = contentBoxStore?.boxFor(DBPost::class.java)
            postBox
                ?.query()
                ?.equal(DBPost_.libraryBookId, libraryBookId ?: currentLibraryBookIdOrEmpty)
                ?.equal(DBPost_.id, post.id ?: "")
                ?.build()
                ?.apply {
                    remove()
                    close()
                }
            mapper.map(post)?.apply {
                updatedAt = ISO8601DateFormatter.formatDate(Date())
                postBox?.put(this)
            }
        } catch (e: Exception) {
            Timber.e(e, "Error updating post ${post.id}")
        }
    }

    /**
     * Saves the given [postList] for the given [libraryBookId] into the database.
     */
    override fun storePostList(postList: List<Post>?, libraryBookId: String?, storeWithoutLoading: Boolean) {
        // A null or empty list leaves the stored posts untouched.
        if (!postList.isNullOrEmpty()) {
            val mapper = ListMapper(DBPostMapper(moshi, libraryBookId))

            val postBox: Box<DBPost>? = contentBoxStore?.boxFor(DBPost::class.java)
            // The removal runs outside the try, so only mapping and put failures are caught and
            // printed.
            postBox
                ?.query()
                ?.equal(DBPost_.libraryBookId, libraryBookId)
                ?.build()
                ?.apply {
                    remove()
                    close()
                }
            try {
                mapper.map(postList)?.apply {
                    val updatedAt = ISO8601DateFormatter.formatDate(Date())
                    forEach {
                        it.updatedAt = updatedAt
                    }
                    postBox?.put(this)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Searches every book; a copy from the current book is preferred, otherwise the first copy
     * found is returned.
     */
    override fun getPost(id: String?): Post? {
        return if (id == null) {
            null
        } else {
            val postBox: Box<DBPost>? = contentBoxStore?.boxFor(DBPost::class.java)
            val query = postBox
                ?.query()
                ?.equal(DBPost_.id, id)
                ?.build()
            val dbPosts = query?.find()
            query?.close()
            dbPosts
                ?.takeIf { it.isNotEmpty() }
                ?.let { list ->
                    val mapper = ListMapper(DBPostInverseMapper(moshi))
                    mapper.map(list)?.run {
                        this.firstOrNull { post -> post.fromLibraryBookId == currentLibraryBookIdOrEmpty }
                            ?: this.firstOrNull() //if not exist, return one of the others LibraryBooks
                    }
                }
        }
    }

    /**
     * Posts of one book in the order of ids; ids not stored are dropped.
     */
    override fun getPosts(ids: List<String>, libraryBookId: String): List<Post> {
        if (ids.isEmpty()) {
            return emptyList()
        }
        val idsArray = ids.filterNotNull().toTypedArray()
        val postBox: Box<DBPost>? = contentBoxStore?.boxFor(DBPost::class.java)
        val query = postBox
            ?.query()
            ?.`in`(DBPost_.id, idsArray, QueryBuilder.StringOrder.CASE_INSENSITIVE)
            ?.equal(DBPost_.libraryBookId, libraryBookId)
            ?.build()
        val dbPosts = query?.find()
        query?.close()
        return dbPosts
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                val mapper = ListMapper(DBPostInverseMapper(moshi))
                reorderResultsByIdsOrder(idsArray.toList(), mapper.map(it))
                    .filterIsInstance<Post>()
            }
            ?: emptyList()
    }

    /**
     * Every post of the current book, in store order.
     */
    override fun getStoredPosts(): List<Post> {
        val postBox: Box<DBPost>? = contentBoxStore?.boxFor(DBPost::class.java)
        val query = postBox
            ?.query()
            ?.equal(DBPost_.libraryBookId, currentLibraryBookIdOrEmpty)
            ?.build()
        val dbPosts = query?.find()
        query?.close()
        return dbPosts
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                ListMapper(DBPostInverseMapper(moshi)).map(it)
            } ?: emptyList()
    }

    /**
     * Ids of the book's posts, read as a property array without mapping the rows.
     */
    private fun getPostsIds(libraryBookId: String?): List<String> {
        val postBox: Box<DBPost>? = contentBoxStore?.boxFor(DBPost::class.java)
        val query = postBox
            ?.query()
            ?.equal(DBPost_.libraryBookId, libraryBookId)
            ?.build()
        val postsIds = query?.property(DBPost_.id)?.findStrings()
        query?.close()
        return postsIds
            ?.takeIf { it.isNotEmpty() }
            ?.run {
                this.toList()
            } ?: emptyList()
    }

    /**
     * Store the given libraryBookId exercises for the current user in the database.
     * The old content is replaced with the new one.
     */
    override fun storeExercises(exercisesList: List<Exercise>?, libraryBookId: String?) {
        // Unlike categories and posts, the member's rows for the book are removed even when the
        // list is null or empty.
        val memberId = this.memberId
        val exercisesBox: Box<DBExercise> = contentBoxStore?.boxFor(DBExercise::class.java) ?: return
        try {
            // Removal is limited to the logged member, so other members' exercises for the same
            // book are kept.
            exercisesBox
                .query()
                ?.equal(DBExercise_.libraryBookId, libraryBookId)
                ?.equal(DBExercise_.memberId, this.memberId)
                ?.build()
                ?.apply {
                    remove()
                    close()
                }
            val mapper = DBExerciseMapper(moshi, libraryBookId, memberId)
            ListMapper(mapper).map(exercisesList)?.apply {
                val updatedAt = ISO8601DateFormatter.formatDate(Date())
                forEach {
                    it.updatedAt = updatedAt
                }
            }?.toList()?.apply {
                exercisesBox.put(this)
            }
        } catch (e: Exception) {
            Timber.e("Error storing new exercises list")
        }

    }

    /**
     * Store the given libraryBookId exercises items for the current user in the database.
     * The old content is replaced with the new one.
     */
    override fun storeExerciseItems(exerciseItemsList: List<ExerciseItem>?, libraryBookId: String?) {
        // Same replace rule as storeExercises: the member's rows for the book are removed before
        // the new items are put.
        val memberId = this.memberId
        val exercisesItemsBox: Box<DBExerciceItem> = contentBoxStore?.boxFor(DBExerciceItem::class.java) ?: return
        try {
            exercisesItemsBox
                .query()
                ?.equal(DBExerciceItem_.libraryBookId, libraryBookId)
                ?.equal(DBExerciceItem_.memberId, this.memberId)
                ?.build()
                ?.apply {
                    remove()
                    close()
                }
            val mapper = DBExerciceItemMapper(moshi, libraryBookId, memberId)
            ListMapper(mapper).map(exerciseItemsList)?.apply {
                val updatedAt = ISO8601DateFormatter.formatDate(Date())
                forEach {
                    it.updatedAt = updatedAt
                }
            }?.toList()?.apply {
                exercisesItemsBox.put(this)
            }
        } catch (e: Exception) {
            Timber.e("Error storing new exercisesItems list")
        }

    }

    /**
     * Returns the given libraryBookId exercises for the current user.
     */
    override fun getAllExercises(libraryBookId: String?, preloadChildrenExerciseItems: Boolean): Map<String, Exercise> {
        // Only the logged member's exercises for the book; an empty result gives an empty map.
        val exercisesBox: Box<DBExercise>? = contentBoxStore?.boxFor(DBExercise::class.java)
        val query = exercisesBox
            ?.query()
            ?.equal(DBExercise_.libraryBookId, libraryBookId)
            ?.equal(DBExercise_.memberId, memberId)
            ?.build()
        val dbExercises = query?.find()
        query?.close()
        return dbExercises
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                val mapper = ListMapper(DBExerciceInverseMapper(moshi))
                val exercises = mapper.map(it)
                // Preloading costs one extra query per exercise to fetch its items.
                if (preloadChildrenExerciseItems) {
                    exercises?.forEach { e ->
                        e.items = getExercisesItems(e.safeItemIds, libraryBookId)
                    }
                }
                // Keyed by exercise id in store order; when ids repeat, the later exercise
                // replaces the value but keeps the first position.
                val map = LinkedHashMap<String?, Exercise>()
                exercises?.forEach {
                    map[it.id] = it
                }
                @Suppress("UNCHECKED_CAST")
                map as Map<String, Exercise>
            } ?: mapOf()
    }

    /**
     * Returns the IDs of all exercises for the given libraryBookId
     */
    private fun getAllExercisesIds(libraryBookId: String?): List<String> {
        // Unlike getAllExercises, this id list is not limited to the logged member.
        val exercisesBox: Box<DBExercise>? = contentBoxStore?.boxFor(DBExercise::class.java)
        val query = exercisesBox
            ?.query()
            ?.equal(DBExercise_.libraryBookId, libraryBookId)
            ?.build()
        val exercisesIds = query?.property(DBExercise_.id)?.findStrings()
        query?.close()
        return exercisesIds
            ?.takeIf { it.isNotEmpty() }
            ?.run {
                this.toList()
            } ?: emptyList()
    }

    /**
     * Returns the exercises with the given ids for the given libraryBookId if they exist for current user in the database
     */
    private fun getExercises(ids: List<String>, libraryBookId: String): List<Exercise> {
        // Exercises of one book and the logged member, in the order of ids.
        if (ids.isEmpty()) {
            return emptyList()
        }
        val idsArray = ids.filterNotNull().toTypedArray()
        val exercisesBox: Box<DBExercise>? = contentBoxStore?.boxFor(DBExercise::class.java)
        val query = exercisesBox
            ?.query()
            ?.`in`(DBExercise_.id, idsArray, QueryBuilder.StringOrder.CASE_INSENSITIVE)
            ?.equal(DBExercise_.libraryBookId, libraryBookId)
            ?.equal(DBExercise_.memberId, this.memberId)
            ?.build()
        val dbExercises = query?.find()
        query?.close()
        return dbExercises
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                val mapper = ListMapper(DBExerciceInverseMapper(moshi))
                reorderResultsByIdsOrder(idsArray.toList(), mapper.map(it))
                    .filterIsInstance<Exercise>()
            }
            ?: emptyList()
    }

    /**
     * Searches by id alone, across every book and member; item preloading uses the exercise's own
     * book.
     */
    override fun getExercise(id: String?, preloadChildrenItems: Boolean): Exercise? {
        if (id == null) {
            return null
        }
        val exercisesBox: Box<DBExercise>? = contentBoxStore?.boxFor(DBExercise::class.java)
        return exercisesBox
            ?.query()
            ?.equal(DBExercise_.id, id)
            ?.build()
            ?.findFirst()
            ?.let {
                DBExerciceInverseMapper(moshi).map(it)?.also { exercise ->
                    if (preloadChildrenItems) {
                        exercise.items = getExercisesItems(exercise.safeItemIds, exercise.fromLibraryBookId)
                    }
                }
            }
    }

    /**
     * Items in the order of ids; the book filter is skipped when the book id is null or blank, and
     * items are not limited to a member.
     */
    override fun getExercisesItems(ids: List<String>, libraryBookId: String?): List<ExerciseItem> {
        if (ids.isEmpty()) {
            return emptyList()
        }
        val idsArray = ids.filterNotNull().toTypedArray()
        val exercicesItemsBox: Box<DBExerciceItem>? = contentBoxStore?.boxFor(DBExerciceItem::class.java)
        return exercicesItemsBox
            ?.query()
            ?.`in`(DBExerciceItem_.id, idsArray, QueryBuilder.StringOrder.CASE_INSENSITIVE)
            ?.apply {
                if (!libraryBookId.isNullOrBlank()) {
                    equal(DBExerciceItem_.libraryBookId, libraryBookId)
                }
            }
            ?.build()
            ?.find()
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                val mapper = ListMapper(DBExerciceItemInverseMapper(moshi))
                reorderResultsByIdsOrder(idsArray.toList(), mapper.map(it))
                    .filterIsInstance<ExerciseItem>()
            } ?: emptyList()
    }

    /**
     * Looks up by id in every book.
     */
    override fun getExerciseItem(id: String?): ExerciseItem? {
        if (id == null) {
            return null
        }
        val exercisesBox: Box<DBExerciceItem>? = contentBoxStore?.boxFor(DBExerciceItem::class.java)
        return exercisesBox
            ?.query()
            ?.equal(DBExerciceItem_.id, id)
            ?.build()
            ?.findFirst()
            ?.let {
                DBExerciceItemInverseMapper(moshi).map(it)
            }
    }

    /**
     * Removes every row of all five boxes, for all books and members; files on disk are not
     * touched here.
     */
    override fun deleteStoredContent() {
        Timber.i("DBContentManager deleteStoredContent")
        try {
            contentBoxStore?.boxFor(DBCategory::class.java)?.removeAll()
            contentBoxStore?.boxFor(DBMedia::class.java)?.removeAll()
            contentBoxStore?.boxFor(DBPost::class.java)?.removeAll()
            contentBoxStore?.boxFor(DBExercise::class.java)?.removeAll()
            contentBoxStore?.boxFor(DBExerciceItem::class.java)?.removeAll()
        } catch (e: Exception) {
            Timber.e("Error deleting all content")
        }
    }

    /**
     * Works only on stored files through the file storage; no database rows are removed.
     */
    override fun deleteAllLibraryBooks(freeLibraryBookIds: List<String>) {
        contentStorage.deleteAllLibraryBooksExceptFreeLibraryBook(freeLibraryBookIds)
    }

    /**
     * Each box is cleared in its own try, so a failure in one does not stop the others; media rows
     * are not removed here.
     */
    override fun deleteLibraryBookContent(libraryBookId: String?) {
        // Categories
        val categoryBox: Box<DBCategory>? = contentBoxStore?.boxFor(DBCategory::class.java)
        categoryBox?.apply {
            try {
                query()
                    ?.equal(DBCategory_.libraryBookId, libraryBookId)
                    ?.build()
                    ?.apply {
                        remove()
                        close()
                    }
            } catch (e: Exception) {
                Timber.e("Error deleting categories list")
            }
        }
        // Posts
        val postsBox: Box<DBPost>? = contentBoxStore?.boxFor(DBPost::class.java)
        postsBox?.apply {
            try {
                query()
                    ?.equal(DBPost_.libraryBookId, libraryBookId)
                    ?.build()
                    ?.apply {
                        remove()
                        close()
                    }
            } catch (e: Exception) {
                Timber.e("Error deleting posts")
            }
        }
        // Exercices
        val exercisesBox: Box<DBExercise>? = contentBoxStore?.boxFor(DBExercise::class.java)
        // Exercises and items are removed only for the logged member.
        exercisesBox?.apply {
            try {
                query()
                    ?.equal(DBExercise_.libraryBookId, libraryBookId)
                    ?.equal(DBExercise_.memberId, this@DBContentManager.memberId)
                    ?.build()
                    ?.apply {
                        remove()
                        close()
                    }
            } catch (e: Exception) {
                Timber.e("Error deleting exercices list")
            }
        }
        // Exercices items
        val exercicesItemsBox: Box<DBExerciceItem>? = contentBoxStore?.boxFor(DBExerciceItem::class.java)
        exercicesItemsBox?.apply {
            try {
                query()
                    ?.equal(DBExerciceItem_.libraryBookId, libraryBookId)
                    ?.equal(DBExerciceItem_.memberId, this@DBContentManager.memberId)
                    ?.build()
                    ?.apply {
                        remove()
                        close()
                    }
            } catch (e: Exception) {
                Timber.e("Error deleting exerciceItems list")
            }
        }
    }

    /**
     * Only the files of media whose expiration timestamp is before now are deleted; their rows
     * stay in the store.
     */
    override fun deleteExpiredMediaFiles() {
        val mediumBox: Box<DBMedia> = contentBoxStore?.boxFor(DBMedia::class.java) ?: return
        val millisNow = LocalDateTime().toDateTime().millis
        val expiredMediasIds = mediumBox
            .query()
            ?.notNull(DBMedia_.expiresAtTimestamp)
            ?.less(DBMedia_.expiresAtTimestamp, millisNow)
            ?.build()
            ?.property(DBMedia_.id)
            ?.findStrings()

        if (!expiredMediasIds.isNullOrEmpty()) {
            Timber.w("Deleting expired Medias files : ${expiredMediasIds.toList()}")
            contentStorage.deleteMedias(expiredMediasIds.toList().toMutableList())
        }
    }

    /**
     * Removes the media files in storage that are not referenced in the DBMedia table
     */
    override fun deleteUnreferencedMediaFiles() {
        // Every media id still present in the store, distinct and without nulls, is passed as the
        // set of files to keep.
        contentBoxStore?.boxFor(DBMedia::class.java)?.run {
            val existingMediaIds = query()?.build()?.property(DBMedia_.id)?.findStrings()
            contentStorage.deleteMediasNotInIds((existingMediaIds?.filterNotNull()?.distinct() ?: emptyList()).toMutableList())
        }
    }

    /**
     * Removes the thumbnail files in storage whose id is not one of the thumbnail medias of the DBMedia table
     */
    fun deleteUnreferencedMediaThumbnailsFiles() {
        // Keeps only thumbnail files named after media rows whose thumbnail flag is true; every
        // other file in the thumbnails directory is deleted.
        contentBoxStore?.boxFor(DBMedia::class.java)?.run {
            val existingMediaThumbnailIds = query()?.equal(DBMedia_.thumbnail, true)?.build()?.property(DBMedia_.id)?.findStrings()
            FileBackgroundUtils.deleteAllButFileNames(FileContentStorage.getMediaThumbnailsFilesDir(context), existingMediaThumbnailIds?.filterNotNull()?.distinct() ?: emptyList())
        }
    }

    /**
     * Deletes all the medias of the given libraryBook from the database
     * and removes the media files in storage that were used only by this libraryBook
     */
    override fun deleteUnusedMediaFilesAfterLibraryBookDelete(deletedLibraryBookId: String) {
        // Order matters: the book's media rows are removed first, so the later id query only finds
        // rows belonging to other books.
        val mediaBox: Box<DBMedia> = contentBoxStore?.boxFor(DBMedia::class.java) ?: return
        try {
            // Get the medias to delete for the given libraryBookId
            val query = mediaBox
                .query()
                ?.equal(DBMedia_.libraryBookId, deletedLibraryBookId)
                ?.build()
            val dbMediasToDelete = query?.find()

            var deleteMediasIds: List<String?>? = dbMediasToDelete?.map { it.id }?.toMutableList()
            Timber.i("Medias found for libraryBook to delete from DBMedia table : ${deleteMediasIds?.size ?: 0}")
            // The ids are captured before this removal so they can be checked against the
            // remaining rows.
            mediaBox.remove(dbMediasToDelete) // Delete all medias for given libraryBookId
            query?.close()

            // Compare with the ones still needed by other libraryBooks and select the ones to actually delete
            if (!deleteMediasIds.isNullOrEmpty()) {
                // Example: the deleted book had m1 and m2, and another book still has m2; this
                // query finds m2, so only m1's file is deleted.
                val neededQuery = mediaBox
                    .query()
                    ?.`in`(DBMedia_.id, deleteMediasIds.filterNotNull().toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    ?.build()
                val neededMedias = neededQuery?.find()
                neededQuery?.close()
                val neededMediasIds = neededMedias
                    ?.map { it.id }
                    ?.distinct()
                    ?.toList()

                if (neededMediasIds != null) {
                    deleteMediasIds = deleteMediasIds.filter { !neededMediasIds.contains(it) }.toMutableList()
                }
                Timber.i("Medias files not used anymore to be deleted : ${deleteMediasIds.size}")
                contentStorage.deleteMedias(deleteMediasIds.filterNotNull().toMutableList())
            }
        } catch (e: Exception) {
            Timber.e("Error deleting media list")
        }
    }

    override fun deleteAllMediaFiles() = contentStorage.deleteMediaFiles()

    companion object {
        // Volatile with a synchronized getter, so only one instance is ever built and every thread
        // sees it.
        @Volatile
        private var sInstance: DBContentManager? = null

        // The arguments are used only by the first call; later calls return the existing instance
        // and ignore them.
        @Synchronized
        fun getInstance(
            context: Context,
            fileContentStorage: FileContentStorage,
            initialContentDBAssetFileName: String?,
            userSessionManager: UserSessionManager
        ): IContentManager {
            if (sInstance == null) {
                sInstance =
                    DBContentManager(context.applicationContext, fileContentStorage, initialContentDBAssetFileName, userSessionManager)
            }
            return sInstance!!
        }
    }
}
