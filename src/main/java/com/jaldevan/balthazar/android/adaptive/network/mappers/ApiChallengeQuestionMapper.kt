/*
 * Converts an API challenge question into the ChallengeQuestion model, adding the challenge id
 * given to the mapper to every result; a null input maps to null.
 */
package com.jaldevan.balthazar.android.adaptive.network.mappers

import com.jaldevan.balthazar.android.adaptive.model.challenge.ChallengeQuestion
import com.jaldevan.balthazar.android.adaptive.network.entities.challenge.ApiChallengeQuestion
import com.jaldevan.balthazar.android.core.mappers.Mapper

class ApiChallengeQuestionMapper(val challengeId: String) : Mapper<ApiChallengeQuestion, ChallengeQuestion> {
    override fun map(model: ApiChallengeQuestion?): ChallengeQuestion? {
        model?.let {
            return ChallengeQuestion(it.id, it.badge, it.group, it.uniqueDifficultyParameter, challengeId, it.numberStars)
        }

        return null
    }
}
