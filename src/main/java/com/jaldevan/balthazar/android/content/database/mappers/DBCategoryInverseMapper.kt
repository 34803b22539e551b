/*
 * Rebuilds a Category from its database row. The row's raw JSON is parsed back into an ApiCategory
 * with Moshi and passed through ApiCategoryMapper, and the values held in their own columns are
 * then laid over the result. DBCategoryMapper removes those same column fields from the JSON
 * before storing it. As a result, id, title, content type, children, home display and study
 * content can only come from the columns.
 */
package com.jaldevan.balthazar.android.content.database.mappers

import com.jaldevan.balthazar.android.content.database.entities.DBCategory
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.network.entities.ApiCategory
import com.jaldevan.balthazar.android.content.network.mappers.ApiCategoryMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.squareup.moshi.Moshi

internal class DBCategoryInverseMapper constructor(private val moshi: Moshi) : Mapper<DBCategory, Category> {

    /**
     * Returns null when the row is null or when parsing or mapping yields null. The post, quiz,
     * library book and study content values are set on the mapped object before copy replaces the
     * column-backed fields. A null displayHome column becomes false.
     */
    override fun map(from: DBCategory?): Category? {
        return from?.let { dbCategory ->
            val adapter = moshi.adapter(ApiCategory::class.java)
            adapter.fromJson(from.rawJson.orEmpty())?.let {
                ApiCategoryMapper().map(it)?.apply {
                    this.isContainsPosts = from.hasPost
                    this.isContainsExercises = from.hasQuiz
                    this.fromLibraryBookId = dbCategory.libraryBookId
                    this.studyContent = from.studyContent
                }?.copy(
                    id = from.id,
                    title = from.title,
                    contentType = ContentType.fromApiValue(from.contentType),
                    childList = fromFlattenChildren(from),
                    displayHome = from.displayHome == true
                )
            }
        }
    }

    // Children are stored as "type:id" strings; malformed entries are skipped
    private fun fromFlattenChildren(category: DBCategory): List<ContentChild> {
        // A null children column gives an empty list. Only the first two colon-separated parts are
        // read, so "x:7" becomes ContentChild("7", the type for "x"), while "x:" or ":7" are
        // dropped.
        return category.children?.map {
            val values = it.split(":")
            val typeValue = values.getOrNull(0)
            val idValue = values.getOrNull(1)
            if (!typeValue.isNullOrEmpty() && !idValue.isNullOrEmpty()) {
                val type = ContentChildType.fromApiValue(typeValue)
                ContentChild(idValue, type)
            } else null
        }?.filterNotNull().orEmpty()
    }
}
