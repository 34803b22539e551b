/*
 * Both public entry points first find a root category: the first category of a content type in a
 * library book, or a given discipline. collectExercises then gathers every exercise beneath that
 * root breadth-first. pickAnsweredItems checks the answered share against the threshold and loads
 * a shuffled random subset of answered items. A missing root, an empty scope or too few answered
 * items all give an empty list.
 */
package com.jaldevan.balthazar.android.content.service

import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.ExerciseItem
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import java.util.EnumSet

/**
 * Builds random quizzes from exercise items the member already answered. Nothing is returned while
 * the answered items are fewer than answeredGlobalPercentThreshold percent of all the items in
 * scope, so a random quiz only opens once enough of the content was practised.
 */
internal class RandomExerciseGenerator(private val contentManager: IContentManager) {

    /**
     * Gives an empty list when the library book has no category of rootContentType. The found
     * category's own library book is not used; libraryBookId is passed on as given.
     */
    fun getRandomExerciseItemsAlreadyAnswered(libraryBookId: String?,
                                              answeredGlobalPercentThreshold: Int,
                                              maxCount: Int,
                                              rootContentType: ContentType,
                                              exerciseProgressionsService: ExerciseProgressionsService): List<ExerciseItem> {
        val rootCategory = contentManager.getFirstCategoryForContentTypeOfLibraryBook(rootContentType, libraryBookId)
            ?: return emptyList()
        return pickAnsweredItems(collectExercises(rootCategory), libraryBookId, answeredGlobalPercentThreshold, maxCount,
            exerciseProgressionsService)
    }

    /**
     * Items are loaded with the discipline's fromLibraryBookId, so the caller passes no library
     * book id here.
     */
    fun getRandomExerciseItemsAlreadyAnsweredForDiscipline(disciplineContent: Category?,
                                                           answeredGlobalPercentThreshold: Int,
                                                           maxCount: Int,
                                                           exerciseProgressionsService: ExerciseProgressionsService): List<ExerciseItem> {
        disciplineContent ?: return emptyList()
        return pickAnsweredItems(collectExercises(disciplineContent), disciplineContent.fromLibraryBookId,
            answeredGlobalPercentThreshold, maxCount, exerciseProgressionsService)
    }

    /**
     * Every exercise below the category, at any depth. A category met twice is walked once.
     */
    private fun collectExercises(root: Category): List<Exercise> {
        // Keyed by exercise id, so an exercise reached through two categories is kept once, in the
        // order it was first met.
        val exercises = LinkedHashMap<String, Exercise>()
        // Ids are nullable, so once one category with a null id is walked, any other category
        // whose id is null is skipped as already visited.
        val visited = HashSet<String?>()
        val toVisit = ArrayDeque<Category>().apply { add(root) }
        val childTypes = EnumSet.of(ContentChildType.CATEGORY, ContentChildType.EXERCISE)
        while (toVisit.isNotEmpty()) {
            val category = toVisit.removeFirst()
            // HashSet.add returns false for an id already present, which stops repeated walks and
            // loops in the category graph.
            if (!visited.add(category.id)) continue
            contentManager.getCategoryChildren(category, childTypes, true).forEach { child ->
                when (child) {
                    is Category -> toVisit.add(child)
                    is Exercise -> exercises[child.id] = child
                }
            }
        }
        return exercises.values.toList()
    }

    private fun pickAnsweredItems(exercises: List<Exercise>,
                                  libraryBookId: String?,
                                  answeredGlobalPercentThreshold: Int,
                                  maxCount: Int,
                                  exerciseProgressionsService: ExerciseProgressionsService): List<ExerciseItem> {
        // Progressions are keyed by exercise id; itemsProgressions is then keyed by item id.
        val progressions = exerciseProgressionsService.getAllExerciseProgressionsByExerciseId()
        var itemsCount = 0
        val answeredItemIds = LinkedHashSet<String>()
        exercises.forEach { exercise ->
            val itemIds = exercise.safeItemIds
            // Items of an exercise with no progression still add to the total, lowering the
            // answered share.
            itemsCount += itemIds.size
            val itemsProgressions = progressions[exercise.id]?.itemsProgressions ?: return@forEach
            // filterTo adds into a set, so an item id answered in two exercises counts once as
            // answered, while itemsCount counts it once per exercise.
            itemIds.filterTo(answeredItemIds) { itemsProgressions[it]?.isAnswered() == true }
        }
        // The cross-multiplication avoids integer division. With 200 items and a threshold of 20,
        // 39 answered gives 3900 < 4000 and an empty list, while 40 answered gives 4000 and goes
        // on. The itemsCount guard returns empty even for a threshold of 0.
        if (itemsCount == 0 || answeredItemIds.size * 100 < answeredGlobalPercentThreshold * itemsCount) {
            return emptyList()
        }
        // Shuffling before take makes the maxCount ids a random sample. When fewer ids were
        // answered, all of them are taken.
        val pickedIds = answeredItemIds.shuffled().take(maxCount)
        // The loaded items are shuffled again, so the result does not keep the order
        // getExercisesItems returns.
        return contentManager.getExercisesItems(pickedIds, libraryBookId).shuffled()
    }
}
