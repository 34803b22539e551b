package com.jaldevan.balthazar.android.adaptive.service.adaptive.compute

import com.jaldevan.balthazar.android.adaptive.model.AdaptiveConfiguration
import com.jaldevan.balthazar.android.adaptive.model.AdaptiveIRTLevelGroup
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveChapter
import com.jaldevan.balthazar.android.adaptive.service.adaptive.IAdaptiveService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.appEvents.service.getEssentialSubjectPostAppEventTimeSpent
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.ExerciseItemQuiz
import com.jaldevan.balthazar.android.content.network.entities.ApiQuizIRT
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression
import java.util.Date
import kotlin.math.exp

/**
 * Builds the adaptive recommendations of a chapter.
 *
 * Level group: from the IRT ability (theta) estimated on the answered IRT questions, compared to
 * the quiz's thresholds (after a quiz), or to the mean thresholds of the chapter's IRT quizzes.
 *
 * Recommendations: for each level group, the next steps of the chapter meant for that group (or
 * for every group), except the chapter itself and the best essential, are ranked by
 * recommendation score, highest first (then by nbLinks); the first MAX_RECOMMENDATIONS are
 * recommended. The score of a next step is
 *   wPedago * pedago + wHist * hist + wNew * new
 * with the weights of the member's adaptive configuration, and
 * - pedago: the backend's score of the step,
 * - hist = (1 - rankingScore * e^(-daysSinceRecommended / timeConstant1))
 *        * (1 - e^(-daysSinceLastQuiz / timeConstant2)), from the member's adaptive value of the
 *   recommended chapter, so a chapter recommended (high) or worked on recently is lowered, less
 *   and less as days go by; a term whose date is unknown or time constant is not positive is 0,
 * - new = 1 - completion of the recommended chapter (1 when never started).
 * When all three weights are 0 (no configuration), the score is pedago alone.
 */
internal object AdaptiveResultBuilder {

    const val MAX_RECOMMENDATIONS = 3

    /**
     * Below this score (0 to 1) a quiz without IRT result counts as failed.
     */
    private const val LOW_SCORE_THRESHOLD = 0.5f

    private const val MILLIS_PER_DAY = 24 * 60 * 60 * 1000.0

    /**
     * Recommendations after the given quiz of the chapter. The level group is the quiz's, or the
     * chapter's when the quiz has none. Null when the chapter has no adaptive next steps.
     */
    fun buildAdaptiveResultAfterExercise(
        adaptiveService: IAdaptiveService,
        appEventsService: AppEventsService,
        lbContentDatasource: ILibraryBookContentDatasource,
        exerciseProgressionsService: ExerciseProgressionsService,
        parentCategory: Category,
        exerciseId: String?,
        adaptiveConfiguration: AdaptiveConfiguration,
        insideChapterPath: Boolean
    ): AdaptiveResult? {
        val adaptiveChapter = adaptiveService.getAdaptiveNextForChapterCategory(parentCategory.id ?: return null) ?: return null
        val exerciseResult = computeIRTResultForExercise(lbContentDatasource, exerciseProgressionsService, exerciseId, parentCategory)
        val chapterIRTResult = computeIRTResultForChapter(lbContentDatasource, exerciseProgressionsService, parentCategory)

        val origin = if (!insideChapterPath) {
            AdaptiveRecommendationsOrigin.SINGLE_QUIZ
        } else if (isExerciseFailed(exerciseResult, exerciseProgressionsService, exerciseId)) {
            AdaptiveRecommendationsOrigin.QUIZ_LOW_SCORE_IN_CHAPTER_PATH
        } else if (getChapterProgression(exerciseProgressionsService, lbContentDatasource, parentCategory.id ?: "")?.isCategoryFinished == true) {
            AdaptiveRecommendationsOrigin.CHAPTER_PATH_COMPLETED
        } else {
            AdaptiveRecommendationsOrigin.CHAPTER_PATH_NOT_COMPLETED
        }

        val withExerciseResult = exerciseResult.quizIrtLevelGroup != null
        return buildAdaptiveResult(
            adaptiveService,
            appEventsService,
            parentCategory,
            adaptiveChapter,
            adaptiveConfiguration,
            origin,
            exerciseResult.quizIrtLevelGroup ?: chapterIRTResult.levelGroup,
            chapterIRTResult,
            if (withExerciseResult) exerciseResult.correctAnswersCount else chapterIRTResult.correctAnswersCount,
            if (withExerciseResult) exerciseResult.questionsCount else chapterIRTResult.questionsCount,
            true
        )
    }

    /**
     * Recommendations of the chapter, for the chapter's level group. withDetails also looks up when
     * the best essential was last read; it is false when only the availability is checked. Null
     * when the chapter has no adaptive next steps.
     */
    fun buildAdaptiveResultForChapter(
        adaptiveService: IAdaptiveService,
        appEventsService: AppEventsService,
        lbContentDatasource: ILibraryBookContentDatasource,
        exerciseProgressionsService: ExerciseProgressionsService,
        chapterCategory: Category,
        adaptiveConfiguration: AdaptiveConfiguration,
        withDetails: Boolean,
        insideChapterPath: Boolean,
        origin: AdaptiveRecommendationsOrigin?
    ): AdaptiveResult? {
        val adaptiveChapter = adaptiveService.getAdaptiveNextForChapterCategory(chapterCategory.id ?: return null) ?: return null
        val chapterIRTResult = computeIRTResultForChapter(lbContentDatasource, exerciseProgressionsService, chapterCategory)
        // Outside a chapter path the recommendations are those of the chapter page.
        val resultOrigin = origin ?: if (insideChapterPath) AdaptiveRecommendationsOrigin.CHAPTER_PATH_NOT_COMPLETED else AdaptiveRecommendationsOrigin.CHAPTER_CONTENT_PAGE
        return buildAdaptiveResult(
            adaptiveService,
            appEventsService,
            chapterCategory,
            adaptiveChapter,
            adaptiveConfiguration,
            resultOrigin,
            chapterIRTResult.levelGroup,
            chapterIRTResult,
            chapterIRTResult.correctAnswersCount,
            chapterIRTResult.questionsCount,
            withDetails
        )
    }

    /**
     * The essential with when and how long its subject post was last read, from the post's last
     * postEnded event; both stay null when it was never read.
     */
    fun getBestEssentialDetailed(bestEssential: ApiAdaptiveChapter.ApiAdaptiveNextStep, appEventsService: AppEventsService): BestEssentialRecommended? {
        val lastReading = appEventsService.getEssentialSubjectPostAppEventTimeSpent(bestEssential.categoryId)
        return BestEssentialRecommended(
            bestEssential,
            lastReading?.first?.eventDate,
            lastReading?.second
        )
    }

    /**
     * The member's progression in the chapter; null when the chapter is unknown or has no
     * exercise.
     */
    fun getChapterProgression(
        exerciseProgressionsService: ExerciseProgressionsService,
        lbContentDatasource: ILibraryBookContentDatasource,
        chapterCategoryId: String
    ): CategoryMemberProgression? {
        val chapterCategory = lbContentDatasource.getCategoryById(chapterCategoryId) ?: return null
        val progression = exerciseProgressionsService.getMemberProgressionForCategory(chapterCategory, null)
        return if (progression.childrenExercicesProgressions.isEmpty()) null else progression
    }

    /**
     * IRT result of the quiz, looked up among the chapter's exercises (else in the whole content).
     * Without exercise, IRT thresholds or answered IRT question, the level group is null.
     */
    fun computeIRTResultForExercise(
        lbContentDatasource: ILibraryBookContentDatasource,
        exerciseProgressionsService: ExerciseProgressionsService,
        exerciseId: String?,
        chapterCategory: Category
    ): IRTExerciseResult {
        val exercise = exerciseId?.let { id ->
            lbContentDatasource.getCategoryExercisesChildren(chapterCategory, true).firstOrNull { it.id == id }
                ?: lbContentDatasource.getExercise(id, true)
        }
        val responses = exercise?.let { getIRTResponses(it, exerciseProgressionsService) }.orEmpty()
        if (exercise == null || responses.isEmpty()) {
            return IRTExerciseResult(exercise, 0f, null, 0, 0)
        }
        val theta = IRTAbilityEstimator.estimate(responses).first
        return IRTExerciseResult(
            exercise,
            theta.toFloat(),
            AdaptiveIRTLevelGroup.fromTheta(theta, exercise.irt?.thresholds),
            responses.count { it.isCorrect },
            responses.size
        )
    }

    /**
     * IRT result pooling the answered IRT questions of the chapter's quizzes that have IRT
     * thresholds, compared to the mean of their thresholds.
     */
    private fun computeIRTResultForChapter(
        lbContentDatasource: ILibraryBookContentDatasource,
        exerciseProgressionsService: ExerciseProgressionsService,
        chapterCategory: Category
    ): ChapterIRTResult {
        val answeredQuizzes = lbContentDatasource.getCategoryExercisesChildren(chapterCategory, true)
            .filter { it.irt?.thresholds != null }
            .map { it to getIRTResponses(it, exerciseProgressionsService) }
            .filter { it.second.isNotEmpty() }
        val responses = answeredQuizzes.flatMap { it.second }
        if (responses.isEmpty()) {
            return ChapterIRTResult(emptyList(), null, null, 0, 0)
        }
        val (theta, standardError) = IRTAbilityEstimator.estimate(responses)
        val thresholds = ApiQuizIRT.Thresholds().apply {
            low = answeredQuizzes.mapNotNull { it.first.irt?.thresholds?.low }.takeIf { it.isNotEmpty() }?.average()
            high = answeredQuizzes.mapNotNull { it.first.irt?.thresholds?.high }.takeIf { it.isNotEmpty() }?.average()
        }
        return ChapterIRTResult(
            answeredQuizzes.map { it.first.id },
            ThetaXY(theta.toFloat(), standardError.toFloat()),
            AdaptiveIRTLevelGroup.fromTheta(theta, thresholds),
            responses.count { it.isCorrect },
            responses.size
        )
    }

    /**
     * The answered quiz questions of the exercise that have an IRT difficulty.
     */
    private fun getIRTResponses(exercise: Exercise, exerciseProgressionsService: ExerciseProgressionsService): List<IRTResponse> {
        val progression = exerciseProgressionsService.getExerciseProgression(exercise.id, null) ?: return emptyList()
        return exercise.items.filterIsInstance<ExerciseItemQuiz>().mapNotNull { item ->
            val difficulty = item.irt?.uniqueDifficultyParameter ?: return@mapNotNull null
            val itemProgression = progression.itemsProgressions[item.id] ?: return@mapNotNull null
            if (!itemProgression.isAnswered()) return@mapNotNull null
            IRTResponse(difficulty.toDouble(), itemProgression.isCorrect())
        }
    }

    /**
     * Failed: in the LOW level group, or, without IRT result, a score below LOW_SCORE_THRESHOLD.
     */
    private fun isExerciseFailed(exerciseResult: IRTExerciseResult, exerciseProgressionsService: ExerciseProgressionsService, exerciseId: String?): Boolean {
        exerciseResult.quizIrtLevelGroup?.let { return it == AdaptiveIRTLevelGroup.LOW }
        val progression = exerciseId?.let { exerciseProgressionsService.getExerciseProgression(it, null) } ?: return false
        return progression.score < LOW_SCORE_THRESHOLD
    }

    private fun buildAdaptiveResult(
        adaptiveService: IAdaptiveService,
        appEventsService: AppEventsService,
        chapterCategory: Category,
        adaptiveChapter: ApiAdaptiveChapter,
        adaptiveConfiguration: AdaptiveConfiguration,
        origin: AdaptiveRecommendationsOrigin?,
        levelGroup: AdaptiveIRTLevelGroup?,
        chapterIRTResult: ChapterIRTResult?,
        totalCorrectAnswers: Int,
        totalQuestions: Int,
        withDetails: Boolean
    ): AdaptiveResult {
        val now = Date()
        val nextSteps = adaptiveChapter.nextSteps.orEmpty().filter { !it.categoryId.isNullOrEmpty() }
        val candidates = nextSteps
            .filter { it.categoryId != chapterCategory.id && it.nextStepType != ApiAdaptiveChapter.AdaptiveNextStepType.BEST_ESSENTIAL }
            .distinctBy { it.categoryId }
        val popularChapter = adaptiveChapter.popularChapter?.takeIf { !it.categoryId.isNullOrEmpty() && it.categoryId != chapterCategory.id }

        val recommendationsByLevel = AdaptiveIRTLevelGroup.values().associateWith { level ->
            val ranked = candidates
                .filter { it.irtLevelGroup == null || it.irtLevelGroup == level }
                .map { it to computeRecommendationScore(it, adaptiveService, adaptiveConfiguration, now) }
                .sortedWith(compareByDescending<Pair<ApiAdaptiveChapter.ApiAdaptiveNextStep, Float>> { it.second }.thenByDescending { it.first.nbLinks ?: 0 })
            val recommended = ranked.take(MAX_RECOMMENDATIONS).map { (step, score) ->
                BestChapterRecommended(step, score, popularChapter?.categoryId == step.categoryId, true)
            }.toMutableList()
            if (popularChapter != null && recommended.none { it.bestChapter.categoryId == popularChapter.categoryId }) {
                recommended.add(BestChapterRecommended(popularChapter, computeRecommendationScore(popularChapter, adaptiveService, adaptiveConfiguration, now), true, false))
            }
            val firstNotRecommended = ranked.getOrNull(MAX_RECOMMENDATIONS)?.let { (step, score) ->
                BestChapterRecommended(step, score, popularChapter?.categoryId == step.categoryId, false)
            }
            BestRecommendationsForLevel(recommended, firstNotRecommended)
        }

        // The best essential is the best scored one meant for the member's level group (or for
        // every group).
        val bestEssentialStep = nextSteps
            .filter { it.nextStepType == ApiAdaptiveChapter.AdaptiveNextStepType.BEST_ESSENTIAL }
            .filter { it.irtLevelGroup == null || it.irtLevelGroup == levelGroup }
            .maxByOrNull { it.score ?: 0f }
        val bestEssential = bestEssentialStep?.let {
            if (withDetails) getBestEssentialDetailed(it, appEventsService) else BestEssentialRecommended(it)
        }

        val bestChallenge = adaptiveChapter.nextChallenge?.let { challenge ->
            challenge.challengeId?.takeIf { it.isNotEmpty() }?.let { BestChallengeRecommended(it, challenge.discipline, challenge.title) }
        }

        return AdaptiveResult(
            chapterCategory,
            origin,
            levelGroup,
            chapterIRTResult,
            totalCorrectAnswers,
            totalQuestions,
            recommendationsByLevel,
            bestEssential,
            bestChallenge
        )
    }

    private fun computeRecommendationScore(
        step: ApiAdaptiveChapter.ApiAdaptiveNextStep,
        adaptiveService: IAdaptiveService,
        configuration: AdaptiveConfiguration,
        now: Date
    ): Float {
        val pedago = step.score ?: 0f
        if (configuration.wPedago == 0f && configuration.wHist == 0f && configuration.wNew == 0f) {
            return pedago
        }
        val memberValue = adaptiveService.getMemberAdaptiveValue(step.categoryId, false)
        val recommendationPenalty = (memberValue?.chapterRankingScore ?: 0f) *
                decay(memberValue?.lastRecommendationDate, configuration.timeConstant1, now)
        val quizPenalty = decay(memberValue?.lastAppEventQuizDate, configuration.timeConstant2, now)
        val hist = (1 - recommendationPenalty) * (1 - quizPenalty)
        val new = 1 - (memberValue?.chapterCompletion ?: 0f)
        return configuration.wPedago * pedago + configuration.wHist * hist + configuration.wNew * new
    }

    /**
     * e^(-days since date / timeConstantInDays), from 1 right after the date towards 0; 0 for an
     * unknown date or a time constant that is not positive.
     */
    private fun decay(date: Date?, timeConstantInDays: Int, now: Date): Float {
        if (date == null || timeConstantInDays <= 0) {
            return 0f
        }
        val days = ((now.time - date.time) / MILLIS_PER_DAY).coerceAtLeast(0.0)
        return exp(-days / timeConstantInDays).toFloat()
    }
}
