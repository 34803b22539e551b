package com.jaldevan.balthazar.android.content.service

import com.jaldevan.balthazar.android.appConfiguration.network.model.AppConfigurations
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.core.model.content.Content
import com.jaldevan.balthazar.android.core.model.content.ContentType
import java.io.File

/**
 * Utility Class for static methods to get Library Book Content details from an ILibraryBookContentDatasource.
 */
object ContentUtils {

    /**
     * Get the library book id to which a category belongs to.
     * For a category that is part of the Adaptive flow, the app id of the category is always returned
     */
    fun getCategoryLibraryBookId(category: Category?): String? {
        // Order matters: the adaptive check comes first, so a category whose fromLibraryBookId is
        // "adaptive" yields its appId and that marker is never returned as an id. A null category
        // gives null, and an empty fromLibraryBookId falls back to appId.
        return when {
            //for Adaptive flow the app id is used
            //for non-adaptive, the "fromLibraryBookId" can be specified by a parent
            ("adaptive" == category?.fromLibraryBookId || category == null) -> category?.appId
            !category.fromLibraryBookId.isNullOrEmpty() -> category.fromLibraryBookId
            else -> category.appId
        }
    }

    /**
     * Find a parent category with ContentType.DIMENSION_TEST type given an exerciseId
     */
    fun findDimensionTestParentCategoryForExercise(
        contentDatasource: ILibraryBookContentDatasource,
        exerciseId: String,
        categoryResults: Category?
    ): Category? {
        // Items are not preloaded because only the parents are read. Returns the first
        // DIMENSION_TEST parent in the order getParentCategories gives, or null when the exercise
        // is unknown or has no such parent.
        val exercise = contentDatasource.getExercise(exerciseId, false)
        exercise?.let {
            for (category in contentDatasource.getParentCategories(exercise)) {
                if (ContentType.DIMENSION_TEST == category.contentType) {
                    return category
                }
            }
        }
        return null
    }

    /**
     * Check if at least two avatar medias are downloaded
     */
    fun hasAvatarMediasDownloaded(
        contentDatasource: ILibraryBookContentDatasource,
        appConfigurations: AppConfigurations?
    ): Boolean {
        // Null configurations or a null avatar list give false. A repeated id is counted each time
        // it appears, and ids for which getMedia returns null are not counted.
        var nbAvailableAvatarMedias = 0
        appConfigurations?.avatardIds?.let { avatarIds ->
            for (id in avatarIds) {
                if (contentDatasource.getMedia(id) != null) {
                    nbAvailableAvatarMedias++
                }
                // This is checked after each increment, so the loop stops at the second available
                // media. With fewer than two, it runs to the end and false is returned.
                if (nbAvailableAvatarMedias >= 2) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Check if the specified type is contained in the provided categories
     */
    fun hasCategoryOfContentType(categories: List<Category>?, contentType: ContentType?): Boolean {
        // A null list gives false, and a null contentType matches categories whose own type is
        // null.
        return categories?.any { contentType == it.contentType } ?: false
    }

    /**
     * Find the list of all descendant categories given an expected type
     */
    fun getCategoryDescendantsOfType(parentCategory: Category?, type: ContentType): MutableList<Category> {
        // Depth-first and pre-order: a match is added before its own descendants, and the search
        // also goes below children that do not match. A null parent or a missing children list
        // gives a new empty list.
        val descendantSubcategories = mutableListOf<Category>()
        val childrenCategories = parentCategory?.childrenCategories
        if (childrenCategories != null) {
            for (category in childrenCategories) {
                if (type == category.contentType) {
                    descendantSubcategories.add(category)
                }
                descendantSubcategories.addAll(getCategoryDescendantsOfType(category, type))
            }
        }
        return descendantSubcategories
    }

    /**
     * Get Icon File given a Category
     */
    fun getIconFile(category: Category?, contentDatasource: ILibraryBookContentDatasource): File? {
        // Null when the category or its icon is missing, or when getMediaWithFile finds no
        // downloaded media for the icon id.
        var iconFile: File? = null
        val iconId = category?.icon?.id
        if (iconId != null) {
            iconFile = contentDatasource.getMediaWithFile(iconId)?.mediaFile
        }
        return iconFile
    }

    /**
     * Check if all the exercises of the dimension tests linked to the last RESULTS child category are finished
     */
    fun isGlobalResultDimensionsTestFinished(
        category: Category,
        contentDatasource: ILibraryBookContentDatasource,
        exerciseProgressionsService: ExerciseProgressionsService
    ): Boolean {
        var isFinished = false
        val children = contentDatasource.getCategoryChildren(category)
        // Only Category children are considered, and findLast picks the last RESULTS one when
        // several exist.
        val globalResultsCategory =  children.filterIsInstance<Category>().findLast { it.contentType == ContentType.RESULTS }
        if ( globalResultsCategory != null ){
            val posts = contentDatasource.getCategoryPostChildren(globalResultsCategory)
            if ( posts.isNotEmpty()){
                // Only the first post under the results category supplies the exercise ids.
                val post = posts[0]
                var nbTotalExercices = 0
                var nbTotalFinishedExercices = 0
                val exercisesWithDimensions = post.exercisesWithDimensions
                for ( exerciseId in exercisesWithDimensions ){
                    // Exercises without a DIMENSION_TEST parent add nothing to either total. When
                    // exercises share a parent, its progression is added once per exercise to both
                    // totals, so the all-finished test below is unaffected.
                    val parentCategoryForExercice = findDimensionTestParentCategoryForExercise(contentDatasource, exerciseId, category)
                    if ( parentCategoryForExercice != null ){
                        val progression = exerciseProgressionsService.getMemberProgressionForCategory(
                            parentCategoryForExercice,null)
                        nbTotalFinishedExercices += progression.childrenExercicesProgressions.count { it.isFinished() }
                        nbTotalExercices += progression.childrenExercicesProgressions.size
                    }
                }
                // The positive-total check keeps an empty set from counting as finished. Example:
                // two tests with 3 and 5 child progressions, all finished, give 8 of 8 and true,
                // while 7 of 8 gives false.
                if ( nbTotalExercices > 0 && nbTotalFinishedExercices == nbTotalExercices){
                    isFinished = true
                }
            }
        }
        return isFinished
    }



    /**
     * Returns true if the given category contains a subcategory of type DISCIPLINE, SUPER_DISCIPLINE, INTERDISCIPLINE,
     * DISCIPLINE_SECTION, VIDEO_RECORDER or VIDEO_RECORDER_RESULT
     */
    fun containsDisciplineOrSuperDisciplinesOrSectionsOrInterdisciplines(
        contentDatasource: ILibraryBookContentDatasource,
        category: Category
    ): Boolean {
        // Only direct subcategories are checked, not deeper descendants.
        val categories = contentDatasource.getCategorySubcategories(category)
        return categories.any {
            it.contentType in listOf(
                ContentType.DISCIPLINE, ContentType.DISCIPLINE_SECTION,
                ContentType.INTERDISCIPLINE, ContentType.SUPER_DISCIPLINE,
                ContentType.VIDEO_RECORDER, ContentType.VIDEO_RECORDER_RESULT
            )
        }
    }

    /**
     * Returns the closest parent category of content that contains a non empty customer sponsor id.
     * The content itself is returned if it is a DISCIPLINE_SECTION, a DISCIPLINE, or a CHAPTER with such an id
     */
    fun getClosestCategoryParentWithCustomerSponsorData(
        content: Content?,
        lbContentDataSource: ILibraryBookContentDatasource
    ): Category? {
        // The content itself qualifies only when it is a Category of one of these three types with
        // a non-empty sponsor id. Otherwise its ancestors are searched.
        if (content is Category) {
            if (content.contentType in listOf(
                    ContentType.DISCIPLINE,
                    ContentType.DISCIPLINE_SECTION,
                    ContentType.CHAPTER
                )
            ) {
                if (!content.customerSponsorId.isNullOrEmpty()) {
                    return content
                }
            }
        }
        val categoriesList = mutableListOf<Category>()
        // The list is filled nearest parent first, so the first match below is the closest.
        doGetAllParentsDisciplinesOrDisciplineSubSectionOrChapter(categoriesList, content, lbContentDataSource)
        for (currentCategory in categoriesList) {
            if (!currentCategory.customerSponsorId.isNullOrEmpty()) {
                return currentCategory
            }
        }
        return null
    }

    /**
     * Appends each successive DISCIPLINE, DISCIPLINE_SECTION or CHAPTER ancestor, nearest first,
     * until the datasource returns null. The starting content is never added.
     */
    private fun doGetAllParentsDisciplinesOrDisciplineSubSectionOrChapter(
        resultList: MutableList<Category>,
        content: Content?,
        lbContentDataSource: ILibraryBookContentDatasource
    ) {
        val closestParent = lbContentDataSource.getClosestDisciplineOrDisciplineSectionOrChapterParent(content)
        if (closestParent != null) {
            resultList.add(closestParent)
            doGetAllParentsDisciplinesOrDisciplineSubSectionOrChapter(resultList, closestParent, lbContentDataSource)
        }
    }

    /**
     * Returns the closest parent category of content that contains a non empty customer color.
     * The content itself is returned if it is a DISCIPLINE_SECTION, a DISCIPLINE, or a CHAPTER with such a color
     */
    fun getClosestCategoryParentWithCustomerColor(
        content: Content?,
        lbContentDataSource: ILibraryBookContentDatasource
    ): Category? {
        if (content is Category) {
            if (content.contentType in listOf(
                    ContentType.DISCIPLINE,
                    ContentType.DISCIPLINE_SECTION,
                    ContentType.CHAPTER
                )
            ) {
                if (!content.customerColor.isNullOrEmpty()) {
                    return content
                }
            }
        }
        val categoriesList = mutableListOf<Category>()
        doGetAllParentsDisciplinesOrDisciplineSubSectionOrChapter(categoriesList, content, lbContentDataSource)
        for (currentCategory in categoriesList) {
            if (!currentCategory.customerColor.isNullOrEmpty()) {
                return currentCategory
            }
        }
        return null
    }

    /**
     * A null post gives false. Null entries in the media list are skipped, and the first PDF ends
     * the search.
     */
    fun isPostContainsMediasPDF(post: Post?, lbContentService: ILibraryBookContentDatasource): Boolean {
        val medias = post?.let { lbContentService.getMedias(it) }
        medias?.let { for (media in it) if (media?.isPDFFile == true) return true }
        return false
    }



}
