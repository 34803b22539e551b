/*
 * Turns a Category into its database row for a given library book. Id, title, content type, home
 * display, study content and children go into their own columns, and the rest is kept as
 * Moshi-serialized ApiCategory JSON. DBCategoryInverseMapper reverses this by reading those fields
 * back from the columns.
 */
package com.jaldevan.balthazar.android.content.database.mappers

import com.jaldevan.balthazar.android.content.database.entities.DBCategory
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.network.entities.ApiCategory
import com.jaldevan.balthazar.android.content.network.mappers.ApiCategoryInverseMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.squareup.moshi.Moshi

internal class DBCategoryMapper constructor(private val moshi: Moshi,
                                            private val libraryBookIdParent: String?) : Mapper<Category, DBCategory> {

    override fun map(from: Category?): DBCategory? {
        return from?.let { category ->
            DBCategory().apply {
                this.libraryBookId = libraryBookIdParent
                this.id = category.id()
                this.title = category.title
                this.contentType = category.contentType?.apiValue()
                this.displayHome = category.displayHome
                // Children are stored as flat strings, which DBCategoryInverseMapper splits on the
                // colon.
                this.children = flattenChildren(category)
                this.studyContent = category.studyContent
                val adapter = moshi.adapter(ApiCategory::class.java)
                // Fields stored in their own columns are left out of the raw JSON
                this.rawJson = adapter.toJson(ApiCategoryInverseMapper().map(category)?.apply {
                    this.id = null
                    this.children = null
                    this.title = null
                    this.contentType = null
                    this.displayHome = null
                    this.studyContent = null
                })
            }
        }
    }

    private fun flattenChildren(category: Category): List<String> {
        // Children whose type is null or has an empty api value are dropped, because the stored
        // string would have no usable type part.
        return category.childList.filter { !it.type?.apiValue().isNullOrEmpty() }.map {
            flattenChild(it)
        }
    }

    companion object {
        /**
         * Used by flattenChildren. For example, a child whose type api value is "x" and whose id
         * is "7" gives "x:7".
         */
        fun flattenChild(child: ContentChild): String = "${child.type?.apiValue()}:${child.id}"
    }
}
