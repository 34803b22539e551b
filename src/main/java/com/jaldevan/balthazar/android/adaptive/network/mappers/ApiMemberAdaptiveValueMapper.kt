/*
 * Copies a MemberAdaptiveValue into a new ApiMemberAdaptiveValue for the network, field by field,
 * and formats its two dates with ISO8601DateFormatter; a null model gives null.
 */
package com.jaldevan.balthazar.android.adaptive.network.mappers

import com.jaldevan.balthazar.android.adaptive.model.MemberAdaptiveValue
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiMemberAdaptiveValue
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter

/**
 * Model to API entity, for sending values; dates become ISO 8601 strings. The local objectId and
 * sync flag are not sent.
 */
class ApiMemberAdaptiveValueMapper : Mapper<MemberAdaptiveValue, ApiMemberAdaptiveValue> {
    override fun map(model: MemberAdaptiveValue?): ApiMemberAdaptiveValue? {
        model ?: return null
        // Only the seven API fields are set; anything else the model holds has no place in the
        // entity.
        return ApiMemberAdaptiveValue().apply {
            member = model.member
            chapterCategoryId = model.chapterCategoryId
            chapterCompletion = model.chapterCompletion
            chapterAverageGrade = model.chapterAverageGrade
            // Both dates go through formatDate of the same formatter whose parseISOString reads
            // them back when values come from the backend.
            lastAppEventQuizDate = ISO8601DateFormatter.formatDate(model.lastAppEventQuizDate)
            chapterRankingScore = model.chapterRankingScore
            lastRecommendationDate = ISO8601DateFormatter.formatDate(model.lastRecommendationDate)
        }
    }
}
