package com.jaldevan.balthazar.android.adaptive.network.entities

import com.jaldevan.balthazar.android.adaptive.model.AdaptiveIRTLevelGroup
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The adaptive next steps of one chapter, as listed by adaptivenextsteps: the categories the
 * backend proposes after this chapter, the popular chapter (the one most members went to next)
 * and the challenge to propose. A key missing from the JSON stays null.
 */
@JsonClass(generateAdapter = true)
class ApiAdaptiveChapter {

    /**
     * The JSON key is "category", like "challenge" for the challenge id of the next challenge.
     */
    @Json(name = "category")
    var categoryId: String? = null
    var nextSteps: List<ApiAdaptiveNextStep>? = null
    var popularChapter: ApiAdaptiveNextStep? = null
    var nextChallenge: ApiAdaptiveNextChallenge? = null

    /**
     * Kind of a next step. BEST_ESSENTIAL is the essential sheet that best fits the chapter, shown
     * apart from the recommended chapters.
     */
    enum class AdaptiveNextStepType(private val apiValue: String) {
        BEST("best"),
        TO_REVIEW("toReview"),
        TO_GO_FURTHER("toGoFurther"),
        ESSENTIALS("essentials"),
        ANNALS("annals"),
        BEST_ESSENTIAL("bestEssential");

        fun toApiValue(): String = apiValue

        companion object {
            /**
             * Null for a null or unknown value.
             */
            fun fromApiValue(value: String?): AdaptiveNextStepType? {
                return values().firstOrNull { it.apiValue == value }
            }
        }
    }

    /**
     * One proposed category. score is the backend's pedagogical score (0 to 1), nbLinks how many
     * members went from the chapter to this category, irtGroup the level group the step is meant
     * for (null: every level).
     */
    @JsonClass(generateAdapter = true)
    class ApiAdaptiveNextStep {
        @Json(name = "category")
        var categoryId: String? = null
        var categoryType: String? = null
        var appId: String? = null
        var type: String? = null
        var irtGroup: String? = null
        var score: Float? = null
        var nbLinks: Int? = null

        val nextStepType: AdaptiveNextStepType?
            get() = AdaptiveNextStepType.fromApiValue(type)

        val irtLevelGroup: AdaptiveIRTLevelGroup?
            get() = AdaptiveIRTLevelGroup.fromApiValue(irtGroup)
    }
}
