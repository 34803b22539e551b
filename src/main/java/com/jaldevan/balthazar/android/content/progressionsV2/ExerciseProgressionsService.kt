/*
 * Stores a learner's exercise progressions and rolls them up into per-category, per-chapter and
 * per-discipline results. Writes go through updateExerciseProgression, which recomputes points,
 * persists the progression, clears the in-memory results cache and can start a sync. Reads take
 * stored progressions, fall back to blank ones for exercises not yet started, and add their item
 * counts into CategoryMemberProgression objects. Global results for a library book are built for
 * three content types and cached only when no member id is given and the cache is not ignored. The
 * provider overrides feed backend sync from the new exercise store and the older quiz store
 * together.
 */
package com.jaldevan.balthazar.android.content.progressionsV2

import android.content.Context
import com.jaldevan.balthazar.android.content.database.DBExerciseProgressionsManager
import com.jaldevan.balthazar.android.content.database.DBQuizProgressionsManager
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.ExerciseMode
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import com.jaldevan.balthazar.android.progressionsV2.service.IProgressionsV2Provider
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import timber.log.Timber

/**
 * Built only through getInstance, so one instance holds the results cache and the temporary retry
 * mode and progression.
 */
class ExerciseProgressionsService private constructor(
    context: Context,
    userSessionManager: UserSessionManager,
    private val lbContentDatasource : ILibraryBookContentDatasource,
    private val progressionsService : ProgressionsV2Service
) : IProgressionsV2Provider {

    /**
     * Both stores get the application context; the instance lives in a static field, so holding a
     * shorter-lived context would keep it alive.
     */
    private val dbProgressionsManager: DBExerciseProgressionsManager = DBExerciseProgressionsManager.getInstance(context.applicationContext, userSessionManager, progressionsService)
    private val dbQuizOldProgressionsManager: DBQuizProgressionsManager = DBQuizProgressionsManager.getInstance(context.applicationContext, userSessionManager, progressionsService)
    /**
     * Keyed by library book id, then content type, then category id. It is cleared on every
     * progression write and on resetLocalProgressions, so results are rebuilt after any change.
     */
    private var mapCachedGlobalResultsByDiscipline: MutableMap<String, Map<ContentType, Map<String, CategoryMemberProgression>>> = mutableMapOf()
    /**
     * Set by callers and reset only by clearTemporaryRetryMode; nothing in this class reads it.
     */
    var temporaryRetryMode: ExerciseRetryMode? = null
    /**
     * Kept in memory only and never written to a store here; updateTemporaryExerciseProgression is
     * the only way to change it.
     */
    var temporaryExerciseProgression: ExerciseMemberProgression? = null
        private set

    /**
     * Mutates the given progression's points before saving it. Example: items with points 1, null
     * and 2.5 give 3.5, because null counts as 0.
     */
    fun updateExerciseProgression(
        progression: ExerciseMemberProgression,
        syncImmediately: Boolean = true
    ) {
        // calculate progression score (sum of each item progression points)
        progression.points = progression.itemsProgressions
            .values
            .sumOf { it.points?.toDouble() ?: 0.0}
            .toFloat()
        // Saved before the cache is cleared and before the sync, so the sync sees the new row.
        dbProgressionsManager.updateExerciseProgression(progression, null)
        // clear cached progressions used when calculating global results
        invalidateCachedContentResults()
        // Batch callers pass false and leave the rows pending until the next sync, as
        // resetExercisesProgressionInCategory does.
        if (syncImmediately){
            progressionsService.syncPendingProgressions()
        }
    }


    /**
     * Returns null when nothing is stored; buildCategoryProgression then substitutes a blank
     * progression.
     */
    fun getExerciseProgression(exerciceId: String,
                               forMemberId: String?): ExerciseMemberProgression? {
        return dbProgressionsManager.getExerciseProgression(exerciceId, forMemberId)
    }

    /**
     * Builds a blank progression that is not saved until it is passed to
     * updateExerciseProgression. Its item count comes from the exercise, or is 0 when the exercise
     * is null, so a blank one still adds to category totals.
     */
    fun createExerciseProgression(
        exercice: Exercise?,
        forMemberId: String?,
        libraryBookId: String?,
    ): ExerciseMemberProgression {
        return ExerciseMemberProgression(
            libraryBookId,
            ExerciseProgressionStatus.UNKNOWN,
            null,
            0L,
            0f,
            0f,
            mutableMapOf(),
            exercice?.safeItemsWithProgressionsCount ?: 0
        ).apply {
            contentId = exercice?.id
            member = forMemberId
        }
    }

    /**
     * Parent test mode gives true whatever the mode; otherwise only RANDOM, CHALLENGE and
     * SPONSORINFO do, and a null mode gives false.
     */
    fun isExerciseWithTemporaryProgression(exerciseMode: ExerciseMode?, inParentTestMode: Boolean) : Boolean {
        return  (inParentTestMode
                || ExerciseMode.RANDOM == exerciseMode
                || ExerciseMode.CHALLENGE == exerciseMode
                || ExerciseMode.SPONSORINFO == exerciseMode)
    }

    /**
     * Uses the same point sum as updateExerciseProgression but writes nothing, leaves the cache
     * alone and does not sync. Passing null clears the temporary progression.
     */
    fun updateTemporaryExerciseProgression(newProgression: ExerciseMemberProgression?) {
        // calculate progression score (sum of each item progression points)
        newProgression?.let {
            it.points = it.itemsProgressions
                .values
                .sumOf { itemProgression ->itemProgression.points?.toDouble() ?: 0.0 }
                .toFloat()
        }
        this.temporaryExerciseProgression = newProgression
    }

    fun getAllExerciseProgressionsByExerciseId(): Map<String, ExerciseMemberProgression> {
        // Passes a null member id to the store.
        return dbProgressionsManager.getAllExerciseProgressionsByExerciseId(null)
    }

    /**
     * Changes the progression in place without saving it; callers must then call
     * updateExerciseProgression, which also recomputes points from the remaining items.
     */
    fun resetExerciseProgressionForRetryMode(progression: ExerciseMemberProgression, retryMode: ExerciseRetryMode?) {
        progression.retryMode = retryMode
        // Status and elapsed time are reset for every retry mode, null included; only the item
        // progressions differ by mode.
        progression.status = ExerciseProgressionStatus.IN_PROGRESS
        progression.elapsedDurationInSeconds = 0
        when (retryMode) {
            // Both modes restart from nothing, so points and all item progressions go.
            ExerciseRetryMode.NORMAL, ExerciseRetryMode.RANDOM -> {
                // clear all previous progressions
                progression.points = null
                progression.itemsProgressions.clear()
            }
            // Points stay as they were here and are recomputed from the remaining items when the
            // progression is saved.
            ExerciseRetryMode.ERRORS_ONLY -> {
                // remove only incorrect items progressions
                progression.removeIncorrectItemsProgressions()
            }
            else -> {}
        }
    }

    /**
     * A null category does nothing. Exercises without a stored progression are skipped. Each reset
     * is saved without syncing, and no sync starts at the end, so the rows wait for the next sync
     * call.
     */
    fun resetExercisesProgressionInCategory(parentCategory: Category?) {
        parentCategory?.let {
            val exercisesInCategory = lbContentDatasource.getCategoryExercisesChildren(parentCategory)
            for (exercise in exercisesInCategory) {
                getExerciseProgression(exercise.id, null)?.let {
                    resetExerciseProgressionForRetryMode(it, ExerciseRetryMode.NORMAL)
                    // Every save clears the results cache again; this is repeated work but gives
                    // the same result.
                    updateExerciseProgression(it, syncImmediately = false)
                }
            }
        }
    }

    /**
     * Without preloaded exercises it loads the category's exercises and keys them by id. Either
     * way it passes a non-null map on, so buildCategoryProgression takes its preloaded branch.
     */
    fun getMemberProgressionForCategory(
        category: Category?,
        forMemberId: String?,
        preloadedExercises: Map<String, Exercise>? = null
    ): CategoryMemberProgression {
        val exercisesMap = preloadedExercises ?: lbContentDatasource
            .getCategoryExercisesChildren(category, false)
            .associateBy { it.id() }

        return buildCategoryProgression(
            forMemberId = forMemberId,
            category = category,
            preloadedExercises = exercisesMap
        )
    }

    private fun buildCategoryProgression(
        forMemberId: String?,
        category: Category?,
        preloadedExercises: Map<String, Exercise>?,
        preloadedProgressions: Map<String, ExerciseMemberProgression>? = null
    ): CategoryMemberProgression {
        // 1. On détermine la liste des exercices
        val exercises = if (preloadedExercises != null) {
            // Keeps the category's child order and uses only EXERCISE children. Children missing
            // from the map are dropped, and a null category or child list gives an empty list.
            category?.childList
                ?.filter { ContentChildType.EXERCISE == it.type }
                ?.mapNotNull { preloadedExercises[it.id] }
                ?: emptyList()
        } else {
            // Taken only when no exercise map is passed.
            lbContentDatasource.getCategoryExercisesChildren(category, false)
        }

        // Without preloaded progressions, each exercise needs its own store lookup.
        val exerciseProgressions: List<ExerciseMemberProgression> = exercises.map { exCourse ->
            val progression = if (preloadedProgressions != null) {
                preloadedProgressions[exCourse.id]
            } else {
                dbProgressionsManager.getExerciseProgression(exCourse.id, forMemberId)
            }
            // Missing progressions become blank ones, so exercises not yet started still add their
            // item count to the total.
            progression ?: createExerciseProgression(exCourse, forMemberId, category?.fromLibraryBookId)
        }

        // Example: one exercise with 3 correct and 1 incorrect of 10 items, plus one unstarted
        // exercise of 5 items, gives correct 3, incorrect 1 and total 15.
        val correctCount = exerciseProgressions.sumOf { it.itemsProgressions.values.count { item -> item.isCorrect() } }
        val incorrectCount = exerciseProgressions.sumOf { it.itemsProgressions.values.count { item -> item.isIncorrect() } }
        val totalCount = exerciseProgressions.sumOf { it.itemsCount }

        // An empty category is never finished, and a blank progression has status UNKNOWN, so any
        // unstarted exercise keeps the category unfinished.
        val isFinished = exercises.isNotEmpty() && exerciseProgressions.all {
            it.status == ExerciseProgressionStatus.FINISHED
        }

        return CategoryMemberProgression(
            category = category,
            exercisesItemsCorrectCount = correctCount,
            exercisesItemsIncorrectCount = incorrectCount,
            exercisesItemsTotalCount = totalCount,
            isCategoryFinished = isFinished,
            childrenExercicesProgressions = exerciseProgressions
        )
    }

    /**
     * Adds chapter results into one discipline result that keeps both the flat list of exercise
     * progressions and the chapter results.
     */
    private fun buildDisciplineProgression(
        disciplineCategory: Category,
        childrenChaptersProgressions: List<CategoryMemberProgression>,
        withDisciplineIcons: Boolean
    ): CategoryMemberProgression? {
        val allExercisesProgressions = childrenChaptersProgressions.flatMap { it.childrenExercicesProgressions }
        // all is true on an empty list, but that list also gives a total of 0, so that case
        // returns null below.
        val isFinished = childrenChaptersProgressions.all { it.isCategoryFinished }
        val correctCount = childrenChaptersProgressions.sumOf { it.exercisesItemsCorrectCount }
        val incorrectCount = childrenChaptersProgressions.sumOf { it.exercisesItemsIncorrectCount }
        val totalCount = childrenChaptersProgressions.sumOf { it.exercisesItemsTotalCount }

        // A discipline with no counted items returns null, and callers then leave it out of their
        // maps.
        if (totalCount > 0) {
            return CategoryMemberProgression(
                category = disciplineCategory,
                exercisesItemsCorrectCount = correctCount,
                exercisesItemsIncorrectCount = incorrectCount,
                exercisesItemsTotalCount = totalCount,
                isCategoryFinished = isFinished,
                childrenExercicesProgressions = allExercisesProgressions,
                childrenCategoriesProgressions = childrenChaptersProgressions
            ).apply {
                if (withDisciplineIcons) {
                    // The icon needs an extra datasource call, so it is loaded only on request.
                    categoryIcon = lbContentDatasource.getMediaWithFile(disciplineCategory.icon?.id)
                }
            }
        }
        return null
    }

    //exercises progressions grouped by chapter category id
    //taking subchapters progressions in account for a given chapter
    fun getCompleteChaptersProgressionsForDiscipline(
        disciplineCategory: Category?,
        chaptersCategories : List<Category>,
        forMemberId: String?
    ): Map<String, CategoryMemberProgression> {
        // A chapter with a null id is stored under the empty-string key, so a later such chapter
        // replaces an earlier one.
        val categoryIdByProgressions = mutableMapOf<String, CategoryMemberProgression>()
        for (category in chaptersCategories) {
            // The chapter's own direct exercises come first; sub-chapter data is then added to
            // this same object.
            val chapterProgression = getMemberProgressionForCategory(category, forMemberId)
            if (!category.isWithoutSubCategories()) {
                // Only sub-chapters flagged as containing exercises count; a null flag is treated
                // as false.
                val subChaptersWithExercices = lbContentDatasource
                    .getCategorySubcategories(category)
                    .filter { it.isContainsExercises == true }
                if (subChaptersWithExercices.isNotEmpty()) {
                    //add sub chapters progressions in chapter exercice and counters progressions
                    val subChaptersProgressions = subChaptersWithExercices
                        .map { getMemberProgressionForCategory(it, forMemberId) }
                    // Replaces any child results the chapter already had with the sub-chapter
                    // results.
                    chapterProgression.childrenCategoriesProgressions = subChaptersProgressions
                    // The counts add to the chapter's own. Example: own total 10 with sub-chapters
                    // of 5 and 8 gives 23.
                    chapterProgression.exercisesItemsTotalCount += subChaptersProgressions.sumOf { it.exercisesItemsTotalCount }
                    chapterProgression.exercisesItemsCorrectCount += subChaptersProgressions.sumOf { it.exercisesItemsCorrectCount }
                    chapterProgression.exercisesItemsIncorrectCount += subChaptersProgressions.sumOf { it.exercisesItemsIncorrectCount }
                    chapterProgression.childrenExercicesProgressions = chapterProgression.childrenExercicesProgressions + subChaptersProgressions.flatMap { it.childrenExercicesProgressions }
                    // Finished status is worked out again over the merged exercise list; the value
                    // from the chapter's direct exercises alone would ignore the sub-chapters.
                    chapterProgression.isCategoryFinished = chapterProgression.childrenExercicesProgressions.isNotEmpty() && chapterProgression.childrenExercicesProgressions.all { it.status == ExerciseProgressionStatus.FINISHED }
                }
            }

            categoryIdByProgressions[category.id.orEmpty()] = chapterProgression
        }
        return categoryIdByProgressions
    }

    fun invalidateCachedContentResults() {
        mapCachedGlobalResultsByDiscipline.clear()
    }

    /**
     * Flattens the per-type results into one map keyed by category id.
     */
    fun getGlobalQuizResultsByDiscipline(
        libraryBookId: String?,
        ignoreCachedResults: Boolean,
        forMemberId: String?
    ): Map<String, CategoryMemberProgression> {
        val groupedByType = getGlobalQuizResultsByDisciplineGroupedByTopContentType(
            libraryBookId,
            ignoreCachedResults,
            forMemberId
        )
        return mergeCachedResultsByDiscipline(groupedByType)
    }

    /**
     * A null input gives an empty map.
     */
    private fun mergeCachedResultsByDiscipline(globalResultsMap: Map<ContentType, Map<String, CategoryMemberProgression>>?): Map<String, CategoryMemberProgression> {
        if (globalResultsMap == null) {
            return mapOf()
        }
        val allResultsList = globalResultsMap.values.flatMap { it.values }
        // Types are read in insertion order COURSE_AND_QUIZ, TESTING, EXAM. If the same category
        // id appears under two types, the later type replaces the earlier one.
        return allResultsList.associateBy { it.category?.id.orEmpty() }
    }

    fun getGlobalQuizResultsByDisciplineGroupedByTopContentType(
        libraryBookId: String?,
        ignoreCachedResults: Boolean,
        forMemberId: String?
    ): Map<ContentType, Map<String, CategoryMemberProgression>> {
        val cachedResults = mapCachedGlobalResultsByDiscipline[libraryBookId]
        // The cache is used only when it holds something, the caller does not ignore it, and no
        // member id is given; member results are always rebuilt.
        if (cachedResults?.isNotEmpty() == true && !ignoreCachedResults && forMemberId == null) {
            return cachedResults
        }

        val globalResults = mutableMapOf<ContentType, Map<String, CategoryMemberProgression>>()
        // Each of the three builders reads the store and the content again, so a full rebuild
        // costs three passes.
        globalResults[ContentType.COURSE_AND_QUIZ] = getCourseAndQuizResultsByDiscipline(libraryBookId, forMemberId)
        globalResults[ContentType.TESTING] = getTrainingQuizResultsByDiscipline(libraryBookId, ContentType.TESTING, forMemberId)
        globalResults[ContentType.EXAM] = getTrainingQuizResultsByDiscipline(libraryBookId, ContentType.EXAM, forMemberId)

        // Results built for a member, or with the cache ignored, are never stored, so ignoring the
        // cache does not refresh it.
        if (!ignoreCachedResults && forMemberId == null) {
            mapCachedGlobalResultsByDiscipline[libraryBookId.orEmpty()] = globalResults
        }

        return globalResults
    }

    fun getCourseAndQuizResultsByDiscipline(libraryBookId: String?,
                                            forMemberId: String?,
                                            withDisciplineIcons: Boolean = false
    ): Map<String, CategoryMemberProgression> {
        Timber.i("getCourseAndQuizResultsByDiscipline for $libraryBookId start")
        val resultsByDiscipline = mutableMapOf<String, CategoryMemberProgression>()
        // Without a COURSE_AND_QUIZ top category the result is empty.
        val courseCategory = lbContentDatasource.getFirstCategoryOfContentTypeForLibraryBook(
            contentType = ContentType.COURSE_AND_QUIZ,
            libraryBookId = libraryBookId
        ) ?: return resultsByDiscipline
        // Loaded only to test for emptiness: with no local progressions at all, nothing is built
        // and no content is loaded.
        val allLocalProgressions = dbProgressionsManager.getAllExerciseProgressionsByExerciseId(forMemberId)
        if (allLocalProgressions.isEmpty()) return resultsByDiscipline
        val disciplineCategories = lbContentDatasource.getAllChaptersByDiscipline(libraryBookId, courseCategory, false, true, false)
        // Loaded once for the whole book and passed as preloaded exercises, so chapters do not
        // load their exercises one by one.
        val allExercices = lbContentDatasource.getAllExercisesById(libraryBookId, false)
        disciplineCategories.forEach { (disciplineCategory, chaptersCategories) ->
            if (disciplineCategory.includeDisciplineInResults()) {
                // Keeps only chapters with direct EXERCISE children; chapters whose exercises sit
                // only in sub-chapters are left out here.
                val exercicesCategoriesByDiscipline = chaptersCategories.filter { category ->
                    category.childList?.any { child ->
                        child.type == ContentChildType.EXERCISE
                    } ?: false
                }
                val chaptersProgressions = exercicesCategoriesByDiscipline.map { category ->
                    getMemberProgressionForCategory(category, forMemberId, allExercices)
                        .apply { this.parentCategory = disciplineCategory }
                }
                // Disciplines with a null or empty id are skipped.
                disciplineCategory.id
                    ?.takeIf { it.isNotEmpty() }
                    ?.let {
                        // Null when the chapters hold no items, and then the discipline is left
                        // out.
                        val disciplineProgression = buildDisciplineProgression(disciplineCategory, chaptersProgressions, withDisciplineIcons)
                        disciplineProgression?.let {
                            resultsByDiscipline[disciplineCategory.id.orEmpty()] = disciplineProgression
                        }
                    }
            }
        }
        Timber.i("getCourseAndQuizResultsByDiscipline for $libraryBookId end")

        return resultsByDiscipline
    }

    /**
     * Looks inside the TRAINING top category for the first sub-category whose content type matches
     * the one requested; as called from the global results that is TESTING or EXAM.
     */
    fun getTrainingQuizResultsByDiscipline(libraryBookId: String?,
                                           contentType: ContentType,
                                           forMemberId: String?,
                                           withDisciplineIcons: Boolean = false
    ): Map<String, CategoryMemberProgression> {
        Timber.i("getTrainingQuizResultsByDiscipline for $libraryBookId start")
        val resultsByDiscipline = mutableMapOf<String, CategoryMemberProgression>()
        val trainingCategory = lbContentDatasource.getFirstCategoryOfContentTypeForLibraryBook(
            contentType = ContentType.TRAINING,
            libraryBookId = libraryBookId
        ) ?: return resultsByDiscipline
        val allSubcategories = lbContentDatasource.getCategorySubcategories(trainingCategory)
        // With no matching sub-category the result is empty.
        val subTypeCategory = allSubcategories.firstOrNull { contentType == it.contentType } ?: return resultsByDiscipline
        val allLocalProgressions = dbProgressionsManager.getAllExerciseProgressionsByExerciseId(forMemberId)
        // As in the course builder, with no local progressions nothing is built.
        if (allLocalProgressions.isEmpty()) return resultsByDiscipline
        val disciplineCategories = lbContentDatasource.getAllChaptersByDiscipline(libraryBookId, subTypeCategory, false, true, false)
        val allExercices = lbContentDatasource.getAllExercisesById(libraryBookId, false)
        disciplineCategories.forEach { (disciplineCategory, chaptersCategories) ->
            if (disciplineCategory.includeDisciplineInResults()) {
                // Here chapters are not filtered by whether they have direct exercises, unlike the
                // course builder.
                if (chaptersCategories.isNotEmpty()) {
                    //discipline progression built from each of its chapters progressions
                    val chaptersProgressions = chaptersCategories.map { category ->
                        getMemberProgressionForCategory(category, forMemberId, allExercices).apply { this.parentCategory = disciplineCategory }
                    }
                    disciplineCategory.id
                        ?.takeIf { it.isNotEmpty() }
                        ?.let {
                            // Null when the total is 0, and then the discipline is left out.
                            val disciplineProgression = buildDisciplineProgression(disciplineCategory, chaptersProgressions, withDisciplineIcons)
                            disciplineProgression?.let {
                                resultsByDiscipline[disciplineCategory.id.orEmpty()] = disciplineProgression
                            }
                        }
                } else {
                    //no chapter : progression of the exercises directly under the discipline category
                    val exercisesProgression = getMemberProgressionForCategory(disciplineCategory, forMemberId, allExercices)
                    // This branch stores the result even when its total is 0 and never loads an
                    // icon, unlike the chapter branch.
                    disciplineCategory.id?.takeIf { it.isNotEmpty() }?.let {
                        resultsByDiscipline[disciplineCategory.id.orEmpty()] = exercisesProgression
                    }
                }
            }
        }
        Timber.i("getTrainingQuizResultsByDiscipline for $libraryBookId end")

        return resultsByDiscipline
    }

    /**
     * Keys results by chapter id. A chapter with no direct exercises is represented by its first
     * sub-chapter that has some.
     */
    fun getAdventureProgressionByChapter(
        libraryBookId: String?,
        adventureCategory: Category?,
        forMemberId: String?
    ): Map<String, CategoryMemberProgression> {
        val resultsByChapter = mutableMapOf<String, CategoryMemberProgression>()
        // The passed category wins; otherwise the book's first ADVENTURE category is used, and
        // when neither exists the result is empty.
        val adventureCategory = adventureCategory
            ?: lbContentDatasource.getFirstCategoryOfContentTypeForLibraryBook(ContentType.ADVENTURE, libraryBookId)
            ?: return resultsByChapter

        // Only sub-categories of type CHAPTER are used.
        val chaptersCategories = lbContentDatasource.getCategorySubcategories(adventureCategory)
            .filter { ContentType.CHAPTER == it.contentType }

        for (chapter in chaptersCategories) {
            // These lookups pass no preloaded exercises, so each chapter loads its own exercises.
            val chapterProgression = if (chapter.childList?.any { ContentChildType.EXERCISE == it.type } == true) {
                getMemberProgressionForCategory(chapter, forMemberId)
            } else {
                val firstSubChapterWithExercises = lbContentDatasource.getCategorySubcategories(chapter)
                    .firstOrNull { it.childList?.any { child -> ContentChildType.EXERCISE == child.type } == true }
                // Only the first sub-chapter with exercises counts; other sub-chapters of the same
                // chapter are ignored.
                firstSubChapterWithExercises?.let { getMemberProgressionForCategory(it, forMemberId) }
            }

            // Chapters with no exercises in themselves or any sub-chapter are left out.
            if (chapterProgression != null) {
                resultsByChapter[chapter.id.orEmpty()] = chapterProgression
            }
        }
        return resultsByChapter
    }

    /**
     * Builds a new map; the input map keeps its entries, but some of its objects are changed
     * below.
     */
    fun filterFinishedExercisesResultsByDiscipline(allResultsByDiscipline: Map<String, CategoryMemberProgression>): Map<String, CategoryMemberProgression> {
        val filteredResultsByDiscipline = mutableMapOf<String, CategoryMemberProgression>()
        for (entry in allResultsByDiscipline.entries) {
            val disciplineCategoryId = entry.key
            val disciplineProgression = entry.value
            val disciplineExercicesFinished = disciplineProgression.childrenExercicesProgressions.filter {
                it.isFinished()
            }
            if (disciplineExercicesFinished.isNotEmpty()) {
                // keep only finished exercises for each discipline having at least 1 exercice finished
                val averageFinishedExercisesScore = getAverageScorePercentForExercises(disciplineExercicesFinished) * 100f
                // copy gives a new object, so setting its fields below does not touch the input
                // entry.
                val disciplineProgressionFiltered = disciplineProgression.copy(
                    childrenExercicesProgressions = disciplineExercicesFinished
                ).apply {
                    // Always true here, because every exercise in the list already passed
                    // isFinished.
                    isCategoryFinished = disciplineExercicesFinished.all { it.isFinished() }
                    averageScoreExerciseFinished = averageFinishedExercisesScore
                }
                // A result with no child category results is dropped here even when it has
                // finished exercises.
                if (disciplineProgressionFiltered.childrenCategoriesProgressions.isNotEmpty()) {
                    filteredResultsByDiscipline[disciplineCategoryId] = disciplineProgressionFiltered
                }
            } else {
                // When no exercise is finished, only a result without child categories that is
                // already marked finished is kept. Its score is the score of the whole
                // progression.
                if (disciplineProgression.childrenCategoriesProgressions.isEmpty() && disciplineProgression.isCategoryFinished) {
                    // The input object itself is stored and changed, so the caller's map sees the
                    // new averageScoreExerciseFinished too.
                    filteredResultsByDiscipline[disciplineCategoryId] = disciplineProgression
                    disciplineProgression.averageScoreExerciseFinished = disciplineProgression.score
                }
            }
        }
        return filteredResultsByDiscipline
    }

    /**
     * Returns -1 for an empty list; the caller in this class calls it only with a non-empty list.
     */
    private fun getAverageScorePercentForExercises(exercisesProgressions: List<ExerciseMemberProgression>): Float {
        return if (exercisesProgressions.isNotEmpty()){
            // Each exercise counts the same, whatever its item count.
            exercisesProgressions.map { it.score }.average().toFloat()
        } else {
            -1f
        }
    }

    override fun storeProgressions(allProgressionsFromBackend: List<ProgressionV2>) {
        // Backend progressions go only to the exercise store, not to the older quiz store.
        dbProgressionsManager.storeProgressions(allProgressionsFromBackend)
    }

    override fun getProgressionsToSync(): Map<Long, ProgressionV2?> {
        val progressionsV2 = dbProgressionsManager.getProgressionsToSync()
        val allOldProgressions = dbQuizOldProgressionsManager.getProgressionsToSync()
        // If both stores use the same local id, the older quiz store's entry wins, because the
        // right-hand map of plus replaces matching keys.
        return progressionsV2 + allOldProgressions
    }

    override fun onProgressionsSynchronized(progressionsLocalDatabaseIds: List<Long>) {
        // Both stores get the same id list, so each must ignore ids it does not hold.
        dbProgressionsManager.onProgressionsSynchronized(progressionsLocalDatabaseIds)
        dbQuizOldProgressionsManager.onProgressionsSynchronized(progressionsLocalDatabaseIds)
    }

    override fun deleteProgressions() {
        // Only the exercise store is cleared here; the older quiz store is left as it is.
        dbProgressionsManager.deleteProgressions()
    }

    fun resetLocalProgressions(){
        // Deletes first and then clears the cache, so later reads rebuild from the emptied store.
        deleteProgressions()
        invalidateCachedContentResults()
    }

    fun clearTemporaryRetryMode() {
        this.temporaryRetryMode = null
    }

    companion object {
        /**
         * Volatile so that a written instance is seen by other threads.
         */
        @Volatile private var sInstance: ExerciseProgressionsService? = null

        /**
         * Synchronized, so two threads cannot both find the field null and build two instances.
         */
        @Synchronized
        fun getInstance(context: Context, userSessionManager: UserSessionManager, lbContentDatasource : ILibraryBookContentDatasource, progressionsV2Service : ProgressionsV2Service): ExerciseProgressionsService {
            if (sInstance == null) {
                // After the first call the arguments are ignored and the existing instance is
                // returned.
                sInstance = ExerciseProgressionsService(context.applicationContext, userSessionManager, lbContentDatasource, progressionsV2Service).apply {
                    dbProgressionsManager
                }
            }
            // Cannot be null here, because the branch above has just set it.
            return sInstance!!
        }
    }
}
