/*
 * Rebuilds a LibraryBox from its stored row by parsing the saved API JSON with Moshi, overwriting
 * id, title, type and children with the row's own columns, then passing the result through
 * ApiLibraryBoxMapper. Children are turned back from their flattened strings into ApiChild
 * objects.
 */
package com.jaldevan.balthazar.android.library.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild
import com.jaldevan.balthazar.android.library.database.entities.DBLibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.network.entities.ApiLibraryBox
import com.jaldevan.balthazar.android.library.network.mappers.ApiLibraryBoxMapper
import com.squareup.moshi.Moshi

class DBLibraryBoxInverseMapper(private val moshi: Moshi) : Mapper<DBLibraryBox, LibraryBox> {

    override fun map(model: DBLibraryBox?): LibraryBox? {

        model?.let {
            // A null rawJson is not parsed and gives a null box.
            val apiBox = it.rawJson?.let { json -> moshi.adapter(ApiLibraryBox::class.java).fromJson(json) }
            // JSON that parses to null also yields a null box; for these four fields the row's
            // columns win over whatever the JSON held.
            apiBox?.let { api ->
                api.id = it.id
                api.title = it.title
                api.type = it.type
                api.children = fromFlattenChildren(it)
                return ApiLibraryBoxMapper().map(api)
            }
        }
        return null
    }

    // Children are stored flattened as "contentType:id"
    private fun fromFlattenChildren(model: DBLibraryBox): List<ApiChild> {

        return model.children?.map {

            val split = it.split(":")
            val type = split.getOrNull(0)
            val id = split.getOrNull(1)
            var apiChild: ApiChild? = null
            // An entry with no colon, such as "abc", gives a null id and is dropped; with extra
            // colons, as in "a:b:c", only the first two parts are used.
            if (!type.isNullOrEmpty() && !id.isNullOrEmpty()) {
                apiChild = ApiChild().apply {
                    this.id = id
                    this.contentType = type
                }
            }
            apiChild

        }?.filterNotNull()?.toList() ?: emptyList()
    }

}
