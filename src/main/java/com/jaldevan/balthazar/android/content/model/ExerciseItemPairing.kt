/*
 * Holds a pairing exercise item: the shared properties, an optional hint and instruction, the
 * pairs, three counts and an optional pairLabel.
 */
package com.jaldevan.balthazar.android.content.model

/**
 * The three Int counts are stored as given and are never checked against pairs.size or against
 * each other. Because hintHtml is a var, reassigning it changes equals and hashCode.
 */
data class ExerciseItemPairing(override val id: String,
                               override val itemType : ExerciseItemType = ExerciseItemType.PAIRING,
                               override val maxPoints : Int,
                               override val statementId : String?,

                               var hintHtml: String?,
                               val instruction : ExerciseItemHTML?,
                               val pairs: List<ExerciceItemPair>,
                               val simultaneousDisplayedPairCount : Int,
                               val numberOfPairsToComplete : Int,
                               val goalPairCount : Int,
                               val pairLabel : ExerciceItemPair?) : ExerciseItem()
