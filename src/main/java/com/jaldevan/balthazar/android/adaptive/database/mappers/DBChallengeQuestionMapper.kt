/*
 * Turns a ChallengeQuestion into a DBChallengeQuestion bound to the challenge given at
 * construction, so one mapper instance serves the questions of one challenge.
 */
package com.jaldevan.balthazar.android.adaptive.database.mappers

import com.jaldevan.balthazar.android.adaptive.database.entities.DBChallengeQuestion
import com.jaldevan.balthazar.android.adaptive.model.challenge.Challenge
import com.jaldevan.balthazar.android.adaptive.model.challenge.ChallengeQuestion
import com.jaldevan.balthazar.android.core.mappers.Mapper

/**
 * Every question is tagged with the given challenge's id.
 */
class DBChallengeQuestionMapper(private val challenge: Challenge) : Mapper<ChallengeQuestion, DBChallengeQuestion> {
    override fun map(model: ChallengeQuestion?): DBChallengeQuestion? {
        return model?.let {
            DBChallengeQuestion().apply {
                id = it.id
                group = it.group
                badge = it.badge
                uniqueDifficultyParameter = it.uniqueDifficultyParameter
                // This id comes from the challenge, not the question. If it is null,
                // DBChallengeQuestionCursor leaves challengeId unwritten.
                challengeId = challenge.id
                numberStars = it.numberStars
            }
        }
    }
}
