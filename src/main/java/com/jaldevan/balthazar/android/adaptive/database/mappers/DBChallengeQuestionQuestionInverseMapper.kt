/*
 * Turns a stored challenge question row into the domain ChallengeQuestion, returning null for a
 * null row.
 */
package com.jaldevan.balthazar.android.adaptive.database.mappers

import com.jaldevan.balthazar.android.adaptive.database.entities.DBChallengeQuestion
import com.jaldevan.balthazar.android.adaptive.model.challenge.ChallengeQuestion
import com.jaldevan.balthazar.android.core.mappers.Mapper

class DBChallengeQuestionQuestionInverseMapper : Mapper<DBChallengeQuestion, ChallengeQuestion> {
    override fun map(model: DBChallengeQuestion?): ChallengeQuestion? {
        return model?.run {
            // A missing difficulty becomes 0.0f, so the domain value is never null; exerciseItem
            // stays null until set.
            ChallengeQuestion(this.id, this.badge, this.group, this.uniqueDifficultyParameter ?: 0.0f, this.challengeId, this.numberStars)
        }
    }
}
