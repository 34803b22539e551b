/*
 * Converts domain exercise items back into the network entity ApiExerciceItem. The single map
 * method branches on itemType, then checks that the model is the matching subclass. A null model,
 * a type mismatch or an unhandled type yields null. Each branch fills only the fields its item
 * kind carries, and two private extension helpers convert HTML blocks and choices. Empty lists,
 * non-positive counts and false flags become null, so absent values stay unset rather than being
 * written as defaults.
 */
package com.jaldevan.balthazar.android.content.network.mappers

import com.jaldevan.balthazar.android.content.model.ExerciceItemBlank
import com.jaldevan.balthazar.android.content.model.ExerciceItemChoice
import com.jaldevan.balthazar.android.content.model.ExerciceItemPair
import com.jaldevan.balthazar.android.content.model.ExerciseItem
import com.jaldevan.balthazar.android.content.model.ExerciseItemFillBlank
import com.jaldevan.balthazar.android.content.model.ExerciseItemFlashcard
import com.jaldevan.balthazar.android.content.model.ExerciseItemHTML
import com.jaldevan.balthazar.android.content.model.ExerciseItemPairing
import com.jaldevan.balthazar.android.content.model.ExerciseItemQuiz
import com.jaldevan.balthazar.android.content.model.ExerciseItemStatement
import com.jaldevan.balthazar.android.content.model.ExerciseItemType
import com.jaldevan.balthazar.android.content.network.entities.ApiExerciceItem
import com.jaldevan.balthazar.android.content.network.entities.ApiExerciceItemBlank
import com.jaldevan.balthazar.android.content.network.entities.ApiExerciceItemChoice
import com.jaldevan.balthazar.android.content.network.entities.ApiExerciceItemHtmlWithMedia
import com.jaldevan.balthazar.android.content.network.entities.ApiExerciceItemPair
import com.jaldevan.balthazar.android.core.mappers.Mapper

/**
 * Holds no state, so one instance can be reused for any number of items.
 */
class ApiExerciceItemInverseMapper: Mapper<ExerciseItem, ApiExerciceItem> {

    override fun map(model: ExerciseItem?): ApiExerciceItem? {
        if(model == null) return null
        val id = model.id
        // itemType and the runtime class must agree. For example, an item whose itemType is QUIZ
        // but which is not an ExerciseItemQuiz falls through to the null return after that branch.
        when(model.itemType) {
            ExerciseItemType.FILL_BLANK -> {
                if(model is ExerciseItemFillBlank) {
                    return ApiExerciceItem().apply {
                        this.id = id
                        maxPoints = model.maxPoints
                        statementId = model.statementId
                        instruction = model.instruction.fromExerciceItemHtml()
                        contentHtml = model.contentHTML
                        hintHtml = model.hintHtml
                        // Each blank keeps its id. A blank's choices list becomes null when it is
                        // empty or every choice was null, and blanks itself becomes null when the
                        // model has no blanks.
                        blanks = model.blanks.map {
                            ApiExerciceItemBlank().apply {
                                this.id = it.id
                                choices = it.choices.map { it.fromChoice() }
                                    .filterNotNull().toList().ifEmpty { null }
                            }
                        }.toList().ifEmpty { null }
                    }
                }
                return null
            }
            // Flashcards carry only explanation and instruction besides the common id, points and
            // statement fields, with no content or hint.
            ExerciseItemType.FLASHCARD -> {
                if(model is ExerciseItemFlashcard) {
                    return ApiExerciceItem().apply {
                        this.id = id
                        maxPoints = model.maxPoints
                        statementId = model.statementId
                        explanation = model.explanation.fromExerciceItemHtml()
                        instruction = model.instruction.fromExerciceItemHtml()
                    }
                }
                return null
            }
            ExerciseItemType.PAIRING -> {
                if(model is ExerciseItemPairing) {
                    return ApiExerciceItem().apply {
                        this.id = id
                        maxPoints = model.maxPoints
                        statementId = model.statementId
                        instruction = model.instruction.fromExerciceItemHtml()
                        hintHtml = model.hintHtml
                        // A count of zero or less is treated as unset: 0 maps to null, while 4
                        // stays 4. The same rule applies to the two counts below.
                        simultaneousDisplayedPairCount = model.simultaneousDisplayedPairCount.takeIf { it > 0 }
                        goalPairCount = model.goalPairCount.takeIf { it > 0 }
                        numberOfPairsToComplete = model.numberOfPairsToComplete.takeIf { it > 0 }
                        // The label pair is built without an id, unlike the entries of pairs
                        // below.
                        pairLabel = model.pairLabel?.let {
                            ApiExerciceItemPair().apply {
                                answerHtml = it.answerHTML
                                questionHtml = it.questionHTML
                            }
                        }
                        pairs = model.pairs.map {
                            ApiExerciceItemPair().apply {
                                this.id = it.id
                                answerHtml = it.answerHTML
                                questionHtml = it.questionHTML
                            }
                        }.toList().ifEmpty { null }
                    }
                }
                return null
            }
            ExerciseItemType.QUIZ -> {
                if(model is ExerciseItemQuiz) {
                    return ApiExerciceItem().apply {
                        this.id = id
                        maxPoints = model.maxPoints
                        statementId = model.statementId
                        explanation = model.explanation.fromExerciceItemHtml()
                        instruction = model.instruction.fromExerciceItemHtml()
                        contentHtml = model.contentHTML
                        hintHtml = model.hintHtml
                        // A true flag stays true and false becomes null, so only enabled options
                        // are written. mixChoices follows the same rule.
                        allowMultipleAnswers = model.allowMultipleAnswers.takeIf { it }
                        mixChoices = model.mixChoices.takeIf { it }
                        // Null choices are dropped, and an empty result becomes null instead of an
                        // empty list.
                        choices = model.choices.mapNotNull { it.fromChoice() }.toList().ifEmpty { null }
                    }
                }
                return null
            }
            // Statements carry no points, statement id or instruction, only title, content and
            // media.
            ExerciseItemType.STATEMENT -> {
                if(model is ExerciseItemStatement) {
                    return ApiExerciceItem().apply {
                        this.id = id
                        title = model.title
                        contentHtml = model.contentHTML
                        mediaId = model.mediaId
                    }
                }
                return null
            }
            else -> return null
        }
    }

    /**
     * Returns null when the receiver is null or its html is null, empty or whitespace. A block
     * with mediaId set but html of "  " is therefore dropped entirely, media included.
     */
    private fun ExerciseItemHTML?.fromExerciceItemHtml(): ApiExerciceItemHtmlWithMedia? {
        if(this == null || this.html.isNullOrBlank()) return null
        return ApiExerciceItemHtmlWithMedia().apply {
            // The labelled receiver is needed because inside apply, this refers to the new
            // ApiExerciceItemHtmlWithMedia rather than the source block.
            contentHtml = this@fromExerciceItemHtml.html
            mediaId = this@fromExerciceItemHtml.mediaId
        }
    }

    /**
     * Returns null only for a null receiver. Every non-null choice is converted, whatever its
     * content.
     */
    private fun ExerciceItemChoice?.fromChoice(): ApiExerciceItemChoice? {
        if(this == null) return null
        return ApiExerciceItemChoice().apply {
            id = this@fromChoice.id
            contentHtml = this@fromChoice.contentHTML
            isCorrect = this@fromChoice.isCorrect
            // The dimension test is attached only for a non-blank dimensionId. When
            // dimensionWeight is null it defaults to 0, so a choice with dimension set and no
            // weight is written with weight 0.
            if(!this@fromChoice.dimensionId.isNullOrBlank()) {
                dimensionTest = ApiExerciceItemChoice.ApiExerciceItemChoiceimensionTestConfig().apply {
                    dimension = this@fromChoice.dimensionId
                    weight = this@fromChoice.dimensionWeight ?: 0
                }
            }
        }
    }
}
