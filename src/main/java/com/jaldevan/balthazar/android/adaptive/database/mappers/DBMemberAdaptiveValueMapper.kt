package com.jaldevan.balthazar.android.adaptive.database.mappers

import com.jaldevan.balthazar.android.adaptive.database.entities.DBMemberAdaptiveValue
import com.jaldevan.balthazar.android.adaptive.model.MemberAdaptiveValue
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter

/**
 * Model to database entity; dates are stored as ISO 8601 strings. The objectId is kept, so an
 * already stored value is updated in place by put.
 */
class DBMemberAdaptiveValueMapper : Mapper<MemberAdaptiveValue, DBMemberAdaptiveValue> {
    override fun map(model: MemberAdaptiveValue?): DBMemberAdaptiveValue? {
        model ?: return null
        return DBMemberAdaptiveValue().apply {
            objectId = model.objectId
            isSynced = model.isSynced
            member = model.member
            chapterCategoryId = model.chapterCategoryId
            chapterCompletion = model.chapterCompletion
            chapterAverageGrade = model.chapterAverageGrade
            lastAppEventQuizDate = ISO8601DateFormatter.formatDate(model.lastAppEventQuizDate)
            chapterRankingScore = model.chapterRankingScore
            lastRecommendationDate = ISO8601DateFormatter.formatDate(model.lastRecommendationDate)
        }
    }
}
