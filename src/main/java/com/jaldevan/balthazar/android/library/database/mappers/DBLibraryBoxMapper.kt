/*
 * Turns a LibraryBox model into a DBLibraryBox row. The whole box is rebuilt as an ApiLibraryBox
 * and serialized with Moshi into rawJson. id, title, type and a flattened "contentType:id"
 * children list also get their own columns, so that lookups by title, type or child need no JSON
 * parsing.
 */
package com.jaldevan.balthazar.android.library.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild
import com.jaldevan.balthazar.android.library.database.entities.DBLibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.network.entities.ApiLibraryBox
import com.jaldevan.balthazar.android.library.network.entities.ApiLibraryButton
import com.jaldevan.balthazar.android.library.network.entities.ApiLibraryItem
import com.squareup.moshi.Moshi

/**
 * Reverse of DBLibraryBoxInverseMapper: the box is kept as the JSON of its API entity in rawJson,
 * with id, title, type and the children flattened as "contentType:id" in their own columns.
 */
class DBLibraryBoxMapper(private val moshi: Moshi) : Mapper<LibraryBox, DBLibraryBox> {

    /**
     * A null model gives null; otherwise a new row is built on each call.
     */
    override fun map(model: LibraryBox?): DBLibraryBox? {
        return model?.let {
            // contentType is always set to the box constant, whatever the model holds.
            val apiBox = ApiLibraryBox().apply {
                id = it.id
                contentType = ApiLibraryItem.CONTENT_TYPE_BOX
                title = it.title
                subtitle = it.subtitle
                description = it.description
                content = it.content
                icon = it.icon
                colorCode = it.colorCode
                type = it.type
                media = it.media
                deeplink = it.deeplink
                freeLibraryDescription = it.freeLibraryDescription
                appEventSectionId = it.appEventSectionId
                hidden = it.hidden
                // The optional button is copied field by field, and a null button stays null.
                homeNomadPlusLibraryButton = it.homeNomadPlusLibraryButton?.let { button ->
                    ApiLibraryButton().apply {
                        title = button.title
                        message = button.message
                        mediaId = button.mediaId
                    }
                }
            }
            // Children without an id or a type cannot be read back, so they are not stored.
            val flattenChildren = it.childList.mapNotNull { child ->
                val type = child.type?.apiValue()
                // A child whose type has the API value t and whose id is x becomes "t:x". A child
                // with a null or empty id, or with a null type or empty API value, is dropped.
                if (!child.id.isNullOrEmpty() && !type.isNullOrEmpty()) "$type:${child.id}" else null
            }
            // The JSON children are rebuilt from the flattened strings, so both forms list the
            // same children. The split is at the first colon, so "t:a:b" gives contentType "t" and
            // id "a:b".
            apiBox.children = flattenChildren.map { flat ->
                ApiChild().apply {
                    contentType = flat.substringBefore(":")
                    id = flat.substringAfter(":")
                }
            }
            DBLibraryBox().apply {
                id = it.id
                title = it.title
                type = it.type
                children = flattenChildren
                // rawJson is the complete API form of the box, including the fields that have no
                // column of their own.
                rawJson = moshi.adapter(ApiLibraryBox::class.java).toJson(apiBox)
            }
        }
    }
}
