package com.jaldevan.balthazar.android.adaptive.network.mappers

import com.jaldevan.balthazar.android.adaptive.model.MemberAdaptiveValue
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiMemberAdaptiveValue
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter

/**
 * API entity to model, for values read from the backend: they are marked synced. A value without
 * a chapter id maps to null and is dropped.
 */
class ApiMemberAdaptiveValueInverseMapper : Mapper<ApiMemberAdaptiveValue, MemberAdaptiveValue> {
    override fun map(model: ApiMemberAdaptiveValue?): MemberAdaptiveValue? {
        if (model?.chapterCategoryId.isNullOrEmpty()) {
            return null
        }
        return MemberAdaptiveValue(
            isSynced = true,
            member = model?.member,
            chapterCategoryId = model?.chapterCategoryId,
            chapterCompletion = model?.chapterCompletion,
            chapterAverageGrade = model?.chapterAverageGrade,
            lastAppEventQuizDate = ISO8601DateFormatter.parseISOString(model?.lastAppEventQuizDate),
            chapterRankingScore = model?.chapterRankingScore,
            lastRecommendationDate = ISO8601DateFormatter.parseISOString(model?.lastRecommendationDate)
        )
    }
}
