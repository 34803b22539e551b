/*
 * Holds one exercise as read from JSON through Moshi: ids, title, mode and scoring, plus nested
 * objects for the introduction, item ids, ending, gameplay, dimension test and IRT data. Every
 * property is mutable, and all are nullable except maxPoints.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiExercice {

    @Json(name = "id")
    var id: String? = null

    @Json
    var title: String? = null

    @Json
    var introduction: ApiExerciceItemHtmlWithMedia? = null

    @Json(name = "items")
    var items: List<ApiExerciseItemId>? = null

    @Json
    var endOfExercise: ApiExerciceEndConfig? = null

    @Json
    var gameplayOptions: ApiExerciceGameplayConfig? = null

    @Json
    var chapterId: String? = null

    @Json
    var parentId: String? = null

    @Json
    var disciplineId: String? = null

    /**
     * A missing maxPoints key leaves this at 0, so a real 0 cannot be told apart from an absent
     * value.
     */
    @Json
    var maxPoints: Int  = 0

    @Json
    var mode : String? = null

    @Json
    var itemsType: String? = null

    @Json
    var relationships: ApiExerciceRelationships? = null

    @Json
    var dimensionTest: ApiExerciceDimensionTestConfig? = null

    /**
     * The JSON key is the upper-case "IRT", not the property name.
     */
    @Json(name = "IRT")
    var irt: ApiQuizIRT? = null
}
