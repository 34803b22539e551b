package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every field but maxPoints is nullable, so an item type that omits a group of keys leaves those
 * fields null.
 */
@JsonClass(generateAdapter = true)
class ApiExerciceItem {

    @Json(name = "id")
    var id: String? = null

    //Reference of a parent statement
    @Json
    var statementId: String? = null
    //Type of this item
    @Json
    var itemType: String? = null
    //Title
    @Json
    var title: String? = null
    //Hint content
    @Json
    var hintHtml: String? = null
    //For items displaying some content, the content can be defined here
    @Json
    var contentHtml: String? = null
    // Item IRT config
    @Json(name = "IRT")
    var irt: ApiQuestionIRT? = null

    //MULTIPLE CHOICE
    @Json
    var choices: List<ApiExerciceItemChoice?>? = null
    //Allow multiple answers definition
    @Json
    var allowMultipleAnswers: Boolean? = null

    //MATCHING
    @Json
    var pairs: List<ApiExerciceItemPair?>? = null
    @Json
    var pairLabel: ApiExerciceItemPair? = null
    @Json
    var goalPairCount: Int? = null

    //CLOZE
    @Json
    var blanks: List<ApiExerciceItemBlank?>? = null

    //SEQUENCING
    @Json
    var simultaneousDisplayedPairCount: Int? = null
    @Json
    var numberOfPairsToComplete: Int? = null
    @Json
    var mixChoices: Boolean? = null

    // INSTRUCTION
    @Json
    var instruction: ApiExerciceItemHtmlWithMedia? = null
    @Json
    var explanation: ApiExerciceItemHtmlWithMedia? = null

    //Media
    @Json
    var mediaId: String? = null

    /**
     * Non-null with a default, so a missing key keeps 1 points, while an explicit JSON null is a
     * parse error rather than falling back to 1.
     */
    @Json
    var maxPoints: Int = 1

}
