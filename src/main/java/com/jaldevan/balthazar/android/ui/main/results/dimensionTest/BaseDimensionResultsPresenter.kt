/*
 * Turns a post's dimension-test answers into per-dimension scores. buildDimensionsCountMapForPost
 * walks the post's exercises, loads each exercise and its progression, and adds the weight of each
 * answered choice to a count map keyed by dimension id. After each exercise, that exercise's
 * dimensions get a percentage of their max in a result map. Both maps belong to the caller and are
 * filled in place, so their contents build up across exercises. toScoreRawByDimension then pairs
 * the result map's dimensions with their raw counts, while attachView and detachView manage the
 * view and the main-thread coroutine scope.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Dimension
import com.jaldevan.balthazar.android.content.model.ExerciceItemChoice
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.ExerciseItemQuiz
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseItemMemberProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseItemQuizProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

abstract class BaseDimensionResultsPresenter <T : Mvp.IView> : Mvp.IPresenter<T> {

    protected var view: T? = null

    /**
     * Parent of every coroutine started in uiScope; cancelling it in detachView stops them all,
     * and a cancelled Job cannot be restarted, so the scope stays cancelled afterwards.
     */
    val job = Job()
    val uiScope = CoroutineScope(Dispatchers.Main + job)

    override fun detachView() {
        job.cancel()
        view = null
    }

    fun buildDimensionsCountMapForPost(
        post: Post,
        contentDatasource: ILibraryBookContentDatasource,
        exerciseProgressionsService: ExerciseProgressionsService,
        dimensionsWeightCounterMap: MutableMap<String, Int>,
        dimensionsResultMap: MutableMap<Dimension, Float>,
    ) {
        // The category map wins: when it has any entry, the sponsor map is not consulted for any
        // exercise, and exercises missing from whichever map is chosen are skipped.
        post.exercisesWithDimensions.forEach { exerciseId ->
            //Get parent dimensions

            //If there are no sponsors linked to the quiz, regular dimension test
            if (post.quizzesWithDimensionTestParentCategory.isNotEmpty()) {
                val parentDimensionTest = post.quizzesWithDimensionTestParentCategory[exerciseId]
                if (parentDimensionTest != null) {
                    processExerciseWithDimension(
                        exerciseId,
                        parentDimensionTest,
                        dimensionsWeightCounterMap,
                        dimensionsResultMap,
                        contentDatasource,
                        exerciseProgressionsService
                    )
                }
            }
            //If there are sponsors linked to the quiz, sponsored dimension test
            else if (post.quizzesWithDimensionTesttParentSponsors.isNotEmpty()) {
                val parentDimensionTestSponsor = post.quizzesWithDimensionTesttParentSponsors[exerciseId]
                if (parentDimensionTestSponsor != null) {
                    // Which overload runs depends on the static type of the sponsor map's values.
                    processExerciseWithDimension(
                        exerciseId,
                        parentDimensionTestSponsor,
                        dimensionsWeightCounterMap,
                        dimensionsResultMap,
                        contentDatasource,
                        exerciseProgressionsService
                    )
                }
            }
        }

    }

    fun processExerciseWithDimension(
        exerciseId: String?,
        parentDimensionTestCategory: Category,
        dimensionsCountMap: MutableMap<String, Int>,
        dimensionsResultMap: MutableMap<Dimension, Float>,
        contentDatasource: ILibraryBookContentDatasource,
        exerciseProgressionsService: ExerciseProgressionsService
    ) {

        // Loads without preloading the items. A null exercise skips scoring, and
        // fillDimensionsResultMap then adds nothing.
        val exercice = contentDatasource.getExercise(
            exerciseId,
            preloadChildrenItems = false
        )

        // Only progressions whose id is among the exercise's items with progression are scored; a
        // null list skips scoring, yet the exercise's dimensions still get results below.
        exercice?.safeItemWithProgressionIds?.let { safeItemWithProgressionIds ->
            val exerciceProgression =
                exerciseProgressionsService.getExerciseProgression(exercice.id, null)
            exerciceProgression?.itemsProgressions?.values?.forEach { exerciseItemProgression ->
                if (safeItemWithProgressionIds.contains(exerciseItemProgression.id)) {
                    processExerciseItemProgression(
                        exerciseItemProgression,
                        dimensionsCountMap,
                        contentDatasource
                    )
                }
            }
        }

        // Runs after every exercise, so a dimension shared by several exercises is overwritten
        // each time from its cumulative count, and the last pass is what remains.
        fillDimensionsResultMap(
            exercice,
            dimensionsCountMap,
            dimensionsResultMap
        )
    }
    private fun fillDimensionsResultMap(
        exercice: Exercise?,
        dimensionsCountMap: MutableMap<String, Int>,
        dimensionsResultMap: MutableMap<Dimension, Float>
    ) {
        // Every dimension of the exercise gets an entry, including those with no answered choice,
        // which get 0. Example: a count of 6 and a max of 8 give 6 * 100 / 8 = 75.0. Counts are
        // not capped, so a count above max gives more than 100, and float division by a max of 0
        // gives Infinity, or NaN for a count of 0.
        exercice?.dimensionsList?.let { dimensionsList ->
            for (dimension in dimensionsList) {
                val dimensionCount = dimensionsCountMap.get(dimension.id)
                if (dimensionCount != null) {
                    // Percentage of the dimension's max score
                    val resultPercent = (dimensionCount!!.toFloat()) * 100.0f / (dimension.max)
                    dimensionsResultMap.put(dimension, resultPercent)
                } else {
                    dimensionsResultMap.put(dimension, 0.0f)
                }
            }
        }
    }
    /**
     * Same loading, scoring and result steps as the public overload, for a non-null string
     * exercise id.
     */
    private fun processExerciseWithDimension(exerciseId: String,
                                             sponsorinfoId: String,
                                             dimensionsCountMap: MutableMap<String, Int>,
                                             dimensionsResultMap: MutableMap<Dimension, Float>,
                                             contentDatasource: ILibraryBookContentDatasource,
                                             exerciseProgressionsService: ExerciseProgressionsService,
    ) {
        val exercice = contentDatasource.getExercise(
            exerciseId, preloadChildrenItems = false
        )
        exercice?.safeItemWithProgressionIds?.let { safeItemWithProgressionIds ->
            val exerciceProgression =
                exerciseProgressionsService.getExerciseProgression(exercice.id, null)
            exerciceProgression?.itemsProgressions?.values?.forEach { exerciseItemProgression ->
                if (safeItemWithProgressionIds.contains(exerciseItemProgression.id)) {
                    processExerciseItemProgression(
                        exerciseItemProgression,
                        dimensionsCountMap,
                        contentDatasource
                    )
                }
            }
        }
        fillDimensionsResultMap(
            exercice,
            dimensionsCountMap,
            dimensionsResultMap
        )
    }

    private fun processExerciseItemProgression(
        exerciseItemProgression: ExerciseItemMemberProgression?,
        dimensionsCountMap: MutableMap<String, Int>,
        contentDatasource: ILibraryBookContentDatasource
    ) {
        // A null progression is ignored. Only quiz items count, and only the first choice, in the
        // item's order, whose id appears in the recorded answers; a progression that is not a quiz
        // progression, or has null answers, matches no choice.
        exerciseItemProgression?.let {
            val exerciseItem = contentDatasource.getExerciseItem(it.id)
            if (exerciseItem is ExerciseItemQuiz) {
                val answersIds =
                    (if (it is ExerciseItemQuizProgression) it.answersIds else null) ?: listOf<String>()
                val choiceForAnswers: ExerciceItemChoice? =
                    exerciseItem.choices.firstOrNull { answersIds.contains(it.id) }

                if (choiceForAnswers != null) {
                    val dimId = choiceForAnswers.dimensionId
                    // Choices without a dimension id, or with an empty one, add nothing. Example:
                    // an entry of 3 and a choice weight of 2 make 5; a null weight adds 0 but
                    // still creates the entry at 0.
                    if (dimId != null && dimId.isNotEmpty()) {
                        if (dimensionsCountMap.get(dimId) == null) {
                            dimensionsCountMap.put(dimId, 0)
                        }
                        val count = dimensionsCountMap.get(dimId)!!
                        dimensionsCountMap.put(
                            dimId, count + (choiceForAnswers.dimensionWeight ?: 0)
                        )
                    }

                }
            }
        }

    }

    fun toScoreRawByDimension(dimensionsResultMap: Map<Dimension,Float>,
                              dimensionsWeightCounterMap:Map<String,Int>)
    :HashMap<Dimension,Int>{
        // Keys come only from the result map; a dimension whose id has no count gets 0, and counts
        // for dimensions absent from the result map are dropped.
        val dimToScoreMap = HashMap<Dimension,Int>()

        dimensionsResultMap.forEach{ item ->
            val dim = item.key
            val score = dimensionsWeightCounterMap.get(dim.id)
            if (score != null) {
                dimToScoreMap.put(dim,score)
            } else {
                dimToScoreMap.put(dim,0)
            }

        }
        return dimToScoreMap
    }

    /**
     * Must run before the view is used; detachView clears it back to null.
     */
    override fun attachView(view: T) {
        this.view = view
    }
}
