/*
 * Converts one network exercise item into the matching domain exercise item, or into null when no
 * usable item can be built. The public map checks the id and the type, picks a branch from the
 * parsed ExerciseItemType and builds that variant. Each choice goes through the private toChoice,
 * whether it belongs to the item or to one of its blanks. Nested lists are filtered at every
 * level, so null entries and entries without an id never reach the model. A missing list becomes
 * an empty one.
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
import com.jaldevan.balthazar.android.content.network.entities.ApiExerciceItemChoice
import com.jaldevan.balthazar.android.core.mappers.Mapper

class ApiExerciceItemMapper : Mapper<ApiExerciceItem, ExerciseItem> {
    override fun map(model: ApiExerciceItem?): ExerciseItem? {
        // A null model also fails this check, because model?.id is then null. Both the id and the
        // type string must be non-blank before any lookup happens.
        if (model?.id.isNullOrBlank() || model?.itemType.isNullOrBlank()) return null
        // The check above guarantees a non-blank id here, so the "" fallback is never taken.
        val id = model?.id ?: ""
        // A type string that fromApiValue does not recognise returns null, so the whole item is
        // dropped.
        val itemType = ExerciseItemType.fromApiValue(model?.itemType)
        itemType ?: return null
        return when (itemType) {
            // Explanation and instruction are kept only when their contentHtml is non-empty. A
            // missing maxPoints becomes 0, and absent flags become false.
            ExerciseItemType.QUIZ -> ExerciseItemQuiz(
                id = id,
                maxPoints = model?.maxPoints ?: 0,
                statementId = model?.statementId,
                explanation = model?.explanation?.let { if (it.contentHtml.isNullOrEmpty()) null else ExerciseItemHTML(it.contentHtml, it.mediaId) },
                instruction = model?.instruction?.let { if (it.contentHtml.isNullOrEmpty()) null else ExerciseItemHTML(it.contentHtml, it.mediaId) },
                contentHTML = model?.contentHtml,
                hintHtml = model?.hintHtml,
                mixChoices = model?.mixChoices == true,
                allowMultipleAnswers = model?.allowMultipleAnswers == true,
                choices = model?.choices?.filterNotNull()?.mapNotNull { toChoice(it) }.orEmpty()
            )

            // Statement items carry only display content, with no points, hint or choices.
            ExerciseItemType.STATEMENT -> ExerciseItemStatement(
                id = id,
                title = model?.title,
                contentHTML = model?.contentHtml,
                mediaId = model?.mediaId
            )

            ExerciseItemType.FILL_BLANK -> ExerciseItemFillBlank(
                id = id,
                maxPoints = model?.maxPoints ?: 0,
                statementId = model?.statementId,
                contentHTML = model?.contentHtml,
                hintHtml = model?.hintHtml,
                instruction = model?.instruction?.let { if (it.contentHtml.isNullOrEmpty()) null else ExerciseItemHTML(it.contentHtml, it.mediaId) },
                blanks = model?.blanks?.filterNotNull()?.mapNotNull { blank ->
                    val blankId = blank.id
                    val choices = blank.choices
                    // A blank is dropped when its id is empty or its raw choices list is null or
                    // empty. The emptiness test runs before toChoice, so a blank whose choices all
                    // lack ids is still kept, with an empty choice list.
                    if (blankId.isNullOrEmpty() || choices == null || choices.isEmpty()) null else ExerciceItemBlank(
                        id = blankId,
                        choices = choices.filterNotNull().mapNotNull { choice -> toChoice(choice) }
                    )
                }.orEmpty()
            )

            // Missing pair counts become 0. pairLabel is turned into a pair with an empty id,
            // unlike entries in pairs, which must have one.
            ExerciseItemType.PAIRING -> ExerciseItemPairing(
                id = id,
                maxPoints = model?.maxPoints ?: 0,
                statementId = model?.statementId,
                hintHtml = model?.hintHtml,
                instruction = model?.instruction?.let { if (it.contentHtml.isNullOrEmpty()) null else ExerciseItemHTML(it.contentHtml, it.mediaId) },
                pairs = model?.pairs?.filterNotNull()?.mapNotNull { pair ->
                    val pairId = pair.id
                    // Pairs without an id are dropped. Question and answer HTML pass through even
                    // when they are null.
                    if (pairId.isNullOrEmpty()) null else ExerciceItemPair(pairId, pair.questionHtml, pair.answerHtml)
                }.orEmpty(),
                simultaneousDisplayedPairCount = model?.simultaneousDisplayedPairCount ?: 0,
                goalPairCount = model?.goalPairCount ?: 0,
                numberOfPairsToComplete = model?.numberOfPairsToComplete ?: 0,
                pairLabel = model?.pairLabel?.let { ExerciceItemPair("", it.questionHtml, it.answerHtml) }
            )

            // Flashcards keep no content HTML, hint or choices, only points, the statement link,
            // explanation and instruction.
            ExerciseItemType.FLASHCARD -> ExerciseItemFlashcard(
                id = id,
                maxPoints = model?.maxPoints ?: 0,
                statementId = model?.statementId,
                explanation = model?.explanation?.let { if (it.contentHtml.isNullOrEmpty()) null else ExerciseItemHTML(it.contentHtml, it.mediaId) },
                instruction = model?.instruction?.let { if (it.contentHtml.isNullOrEmpty()) null else ExerciseItemHTML(it.contentHtml, it.mediaId) }
            )

            // MIXED items map to null, so callers drop them just as they drop unknown types.
            ExerciseItemType.MIXED -> null
        }
    }

    /**
     * Returns null for a null choice or an empty id. A missing contentHtml becomes "", and the
     * dimension id and weight are null when dimensionTest is absent.
     */
    private fun toChoice(apiChoice: ApiExerciceItemChoice?): ExerciceItemChoice? {
        if (apiChoice == null || apiChoice.id.isNullOrEmpty()) return null
        return ExerciceItemChoice(
            id = apiChoice.id ?: "",
            contentHTML = apiChoice.contentHtml ?: "",
            isCorrect = apiChoice.isCorrect,
            dimensionId = apiChoice.dimensionTest?.dimension,
            dimensionWeight = apiChoice.dimensionTest?.weight
        )
    }
}
