/*
 * Converts a model preference box into its stored ObjectBox form, copying name, title and the
 * master flag.
 */
package com.jaldevan.balthazar.android.memberData.preferences.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.memberData.preferences.database.entities.DBUserPreferenceBox
import com.jaldevan.balthazar.android.memberData.preferences.model.UserPreferenceBox

/**
 * Flattens the children to "type:id" entries, the form DBPreferenceBoxInverseMapper reads back.
 */
class DBPreferenceBoxMapper : Mapper<UserPreferenceBox, DBUserPreferenceBox> {
    override fun map(model: UserPreferenceBox?): DBUserPreferenceBox? =
        model?.let {
            DBUserPreferenceBox().apply {
                name = model.name
                title = model.title
                isMasterBoolean = model.isMasterBoolean
                // A child without a type is dropped, and a null id leaves the part after the colon
                // empty. For example, a child whose type has apiValue "A" and no id is stored as
                // "A:".
                children = model.childList.mapNotNull { child ->
                    child.type?.let { type -> "${type.apiValue()}:${child.id ?: ""}" }
                }
            }
        }
}
