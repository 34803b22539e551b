/*
 * Rebuilds a MemberAdaptiveValue from its stored row, parsing the two ISO 8601 date strings back
 * into dates and copying every other field as it is.
 */
package com.jaldevan.balthazar.android.adaptive.database.mappers

import com.jaldevan.balthazar.android.adaptive.database.entities.DBMemberAdaptiveValue
import com.jaldevan.balthazar.android.adaptive.model.MemberAdaptiveValue
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter

/**
 * Database entity to model.
 */
class DBMemberAdaptiveValueInverseMapper : Mapper<DBMemberAdaptiveValue, MemberAdaptiveValue> {
    override fun map(model: DBMemberAdaptiveValue?): MemberAdaptiveValue? {
        // A null row yields null rather than an empty model.
        model ?: return null
        // objectId is carried over, so mapping the result back with DBMemberAdaptiveValueMapper
        // and putting it updates this row instead of adding another.
        return MemberAdaptiveValue(
            objectId = model.objectId,
            isSynced = model.isSynced,
            member = model.member,
            chapterCategoryId = model.chapterCategoryId,
            chapterCompletion = model.chapterCompletion,
            chapterAverageGrade = model.chapterAverageGrade,
            lastAppEventQuizDate = ISO8601DateFormatter.parseISOString(model.lastAppEventQuizDate),
            chapterRankingScore = model.chapterRankingScore,
            lastRecommendationDate = ISO8601DateFormatter.parseISOString(model.lastRecommendationDate)
        )
    }
}
