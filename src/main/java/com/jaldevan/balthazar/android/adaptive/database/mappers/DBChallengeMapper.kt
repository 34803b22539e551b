/*
 * Converts a Challenge into its stored DBChallenge, and returns null for null input.
 */
package com.jaldevan.balthazar.android.adaptive.database.mappers

import com.jaldevan.balthazar.android.adaptive.database.entities.DBChallenge
import com.jaldevan.balthazar.android.adaptive.model.challenge.Challenge
import com.jaldevan.balthazar.android.core.mappers.Mapper

/**
 * Questions are stored on their own, through DBChallengeQuestionMapper.
 */
class DBChallengeMapper : Mapper<Challenge, DBChallenge> {
    override fun map(model: Challenge?): DBChallenge? {
        return model?.let {
            DBChallenge().apply {
                // These are the five strings DBChallengeCursor writes, and a null one is left
                // unstored.
                id = it.id
                // The model's libraryBookId is stored under the name appId.
                appId = it.libraryBookId
                disciplineId = it.disciplineId
                title = it.title
                iconId = it.iconId
            }
        }
    }
}
