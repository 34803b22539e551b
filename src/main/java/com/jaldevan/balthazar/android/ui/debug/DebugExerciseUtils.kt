/*
 * Debug helpers that overwrite an exercise progression with simulated quiz answers and then mark
 * it finished. Each public function clears the progression's item map, rebuilds it from quiz items
 * that have progression, keyed by item id, and then passes the progression to
 * doUpdateExerciseProgression. That function stores it through the progressions service, either as
 * a temporary or as a permanent progression. A null progression makes each function do nothing.
 */
package com.jaldevan.balthazar.android.ui.debug

import com.jaldevan.balthazar.android.content.model.ExerciseItem
import com.jaldevan.balthazar.android.content.model.ExerciseItemQuiz
import com.jaldevan.balthazar.android.content.model.ExerciseItemType
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseItemQuizProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseMemberProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionStatus
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import kotlin.random.Random

/**
 * DebugExerciseUtils
 *
 * - Remplit automatiquement les réponses UTILISATEUR (choix de réponse).
 * - Chaque fonction prend en paramètre la liste des ExerciseItem, l'ExerciseMemberProgression, et le service.
 * - Permet de simuler toutes les bonnes réponses, toutes les réponses fausses, ou un mix aléatoire sur les items QUIZ.
 */

fun debugFillExerciseItemsAllCorrect(exerciseItems: List<ExerciseItem>, exerciseProgression: ExerciseMemberProgression?, progressionsService: ExerciseProgressionsService, isTemporaryProgression: Boolean) {
	// Clearing first also drops the entries of non-quiz items, because only QUIZ items are added
	// back.
	exerciseProgression?.itemsProgressions?.apply {
		clear()
		putAll(
			exerciseItems.filter { exerciseItem ->
				exerciseItem.isExerciseItemWithProgression
			}
			.mapNotNull { exerciseItem ->
				return@mapNotNull when (exerciseItem.itemType) {
					// Items with any other type map to null, and mapNotNull discards them, so they
					// get no entry at all.
					ExerciseItemType.QUIZ -> {
						// Full marks: points equal maxPoints, and answersIds lists every correct
						// choice. For example, choices A (correct), B and C (correct) give [A, C].
						// Every QUIZ item is expected to be an ExerciseItemQuiz; otherwise the
						// cast throws.
						ExerciseItemQuizProgression(
							id = exerciseItem.id,
							itemType = ExerciseItemType.QUIZ,
							points = exerciseItem.maxPoints.toFloat(),
							maxPoints = exerciseItem.maxPoints.toFloat(),
							isAnswerCorrect = true,
							answersIds = (exerciseItem as ExerciseItemQuiz).choices.filter { choice ->
								choice.isCorrect
							}.map { choice ->
								choice.id
							}.toList()
						)
					}
					else ->  null
				}
			}.associateBy { exerciseItemQuizProgression ->
				exerciseItemQuizProgression.id
			}
		)
	}
	// This step still runs when itemsProgressions is null, so the status and points are set
	// anyway.
	exerciseProgression?.also {
		doUpdateExerciseProgression(it, progressionsService, isTemporaryProgression)
	}
}

fun debugFillExerciseItemsAllInCorrect(exerciseItems: List<ExerciseItem>, exerciseProgression: ExerciseMemberProgression?, progressionsService: ExerciseProgressionsService, isTemporaryProgression: Boolean) {
	exerciseProgression?.itemsProgressions?.apply {
		clear()
		putAll(
			exerciseItems.filter { exerciseItem ->
				exerciseItem.isExerciseItemWithProgression
			}
			.mapNotNull { exerciseItem ->
				return@mapNotNull when (exerciseItem.itemType) {
					ExerciseItemType.QUIZ -> {
						// Zero points, with one answer: the first choice that is not correct. If
						// no choice is wrong, the list still holds one id, which comes from
						// orEmpty().
						ExerciseItemQuizProgression(
							id = exerciseItem.id,
							itemType = ExerciseItemType.QUIZ,
							points = 0.0f,
							maxPoints = exerciseItem.maxPoints.toFloat(),
							isAnswerCorrect = false,
							answersIds = listOf(
								(exerciseItem as ExerciseItemQuiz).choices.firstOrNull { choice ->
									!choice.isCorrect
								}?.id.orEmpty()
							)
						)
					}
					else ->  null
				}
			}.associateBy { exerciseItemQuizProgression ->
				exerciseItemQuizProgression.id
			}
		)
	}
	exerciseProgression?.also {
		doUpdateExerciseProgression(it, progressionsService, isTemporaryProgression)
	}
}

fun debugFillExerciseItemsRandom(exerciseItems: List<ExerciseItem>, exerciseProgression: ExerciseMemberProgression?, progressionsService: ExerciseProgressionsService, isTemporaryProgression: Boolean) {
	exerciseProgression?.itemsProgressions?.apply {
		clear()
		putAll(
			exerciseItems.filter { exerciseItem ->
				exerciseItem.isExerciseItemWithProgression
			}
			.mapNotNull { exerciseItem ->
				return@mapNotNull when (exerciseItem.itemType) {
					ExerciseItemType.QUIZ -> {
						// One coin flip per quiz item decides both the points and the answers, so
						// the result differs on every call. For example, maxPoints 3 gives either
						// 3.0 with the correct choices or 0.0 with the first wrong choice.
						val isAnswerCorrect = Random.nextBoolean()
						ExerciseItemQuizProgression(
							id = exerciseItem.id,
							itemType = ExerciseItemType.QUIZ,
							points = if (isAnswerCorrect) exerciseItem.maxPoints.toFloat() else 0.0f,
							maxPoints = exerciseItem.maxPoints.toFloat(),
							isAnswerCorrect = isAnswerCorrect,
							answersIds = if (!isAnswerCorrect) {
								listOf(
									(exerciseItem as ExerciseItemQuiz).choices.firstOrNull { choice ->
										!choice.isCorrect
									}?.id.orEmpty()
								)
							}
							else {
								(exerciseItem as ExerciseItemQuiz).choices.filter { choice ->
									choice.isCorrect
								}.map { choice ->
									choice.id
								}.toList()
							}
						)
					}
					else ->  null
				}
			}.associateBy { exerciseItemQuizProgression ->
				exerciseItemQuizProgression.id
			}
		)
	}
	exerciseProgression?.also {
		doUpdateExerciseProgression(it, progressionsService, isTemporaryProgression)
	}
}

/**
 * Sets the elapsed time to 1 second, sets the status to FINISHED, and copies the total from
 * maxPoints rather than summing the item entries. So even an all-wrong or random fill ends with
 * the maximum total. The isTemporaryProgression flag then picks which service method stores the
 * result.
 */
private fun doUpdateExerciseProgression(exerciseProgression: ExerciseMemberProgression, progressionsService: ExerciseProgressionsService, isTemporaryProgression: Boolean) {
	exerciseProgression.also {
		it.elapsedDurationInSeconds = 1
		it.status = ExerciseProgressionStatus.FINISHED
		it.points = it.maxPoints
	}.also {
		if (isTemporaryProgression) {
			progressionsService.updateTemporaryExerciseProgression(it)
		}
		else {
			progressionsService.updateExerciseProgression(it, true)
		}
	}
}
