/*
 * Maps an ApiChallenge to a Challenge. It returns null for a null model, or for one whose id is
 * null or empty. The questions are mapped by a ListMapper of ApiChallengeQuestionMapper built with
 * that id.
 */
package com.jaldevan.balthazar.android.adaptive.network.mappers

import com.jaldevan.balthazar.android.adaptive.model.challenge.Challenge
import com.jaldevan.balthazar.android.adaptive.network.entities.challenge.ApiChallenge
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper

/**
 * A challenge without an id maps to null and is dropped.
 */
class ApiChallengeMapper : Mapper<ApiChallenge, Challenge> {
    override fun map(model: ApiChallenge?): Challenge? {
        val id = model?.id
        // isNullOrEmpty also catches a null model, since id is then null.
        if (id.isNullOrEmpty()) {
            return null
        }
        return Challenge(
            id,
            model.libraryBook,
            model.discipline,
            model.title,
            model.trophyIcon,
            ListMapper(ApiChallengeQuestionMapper(id)).map(model.questions)
        )
    }
}
