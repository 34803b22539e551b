package com.jaldevan.balthazar.android.adaptive.service.adaptive.compute

import com.jaldevan.balthazar.android.adaptive.model.AdaptiveIRTLevelGroup
import com.jaldevan.balthazar.android.content.model.Exercise

/**
 * IRT result of one quiz. irtScoreTheta is the member's estimated ability (see
 * IRTAbilityEstimator) and is meaningful only when quizIrtLevelGroup is set, i.e. when the quiz
 * has IRT thresholds and at least one answered question with a difficulty.
 */
class IRTExerciseResult(
    val exercise: Exercise?,
    val irtScoreTheta: Float,
    val quizIrtLevelGroup: AdaptiveIRTLevelGroup?,
    val correctAnswersCount: Int,
    val questionsCount: Int
)

/**
 * IRT result of a chapter, pooling the answered IRT questions of its quizzes (exerciseIds).
 * thetaXYChapter.x is the estimated ability, thetaXYChapter.y its standard error.
 */
class ChapterIRTResult(
    val exerciseIds: List<String>?,
    val thetaXYChapter: ThetaXY?,
    val levelGroup: AdaptiveIRTLevelGroup?,
    val correctAnswersCount: Int,
    val questionsCount: Int
)

data class ThetaXY(val x: Float, val y: Float)

/**
 * One answered IRT question: its difficulty and whether the answer was correct.
 */
internal class IRTResponse(val difficulty: Double, val isCorrect: Boolean)

/**
 * Ability estimate under the one-parameter logistic (Rasch) model: the probability of a correct
 * answer to a question of difficulty b is 1 / (1 + e^-(theta - b)). Theta is the maximum a
 * posteriori estimate with a standard normal prior, so it stays finite when every answer is right
 * or every answer is wrong; with no response it is 0 (the prior's mean).
 */
internal object IRTAbilityEstimator {

    private const val MAX_ITERATIONS = 50
    private const val TOLERANCE = 1e-6

    /**
     * Theta and its standard error, 1 / sqrt(test information + 1).
     */
    fun estimate(responses: List<IRTResponse>): Pair<Double, Double> {
        var theta = 0.0
        for (i in 0 until MAX_ITERATIONS) {
            // Newton-Raphson on the log posterior: gradient sum(u - p) - theta, second derivative
            // -sum(p(1 - p)) - 1, always negative, so the step is well defined.
            var gradient = -theta
            var information = 0.0
            for (response in responses) {
                val p = probabilityCorrect(theta, response.difficulty)
                gradient += (if (response.isCorrect) 1.0 else 0.0) - p
                information += p * (1 - p)
            }
            val step = gradient / (information + 1)
            theta += step
            if (Math.abs(step) < TOLERANCE) {
                break
            }
        }
        val information = responses.sumOf { probabilityCorrect(theta, it.difficulty).let { p -> p * (1 - p) } }
        return Pair(theta, 1 / Math.sqrt(information + 1))
    }

    private fun probabilityCorrect(theta: Double, difficulty: Double): Double {
        return 1 / (1 + Math.exp(-(theta - difficulty)))
    }
}
