/*
 * Turns a stored preference box into the model box by unpacking its flattened child strings into
 * typed content children. A null box maps to null.
 */
package com.jaldevan.balthazar.android.memberData.preferences.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.memberData.preferences.database.entities.DBUserPreferenceBox
import com.jaldevan.balthazar.android.memberData.preferences.model.UserPreferenceBox

class DBPreferenceBoxInverseMapper: Mapper<DBUserPreferenceBox, UserPreferenceBox> {
    override fun map(model: DBUserPreferenceBox?): UserPreferenceBox? =
        model?.let {
            UserPreferenceBox(model.name, model.title, model.isMasterBoolean,  model.fromFlattenChildren())
        }

    /**
     * Each entry is split on colons and only the first two parts are read. So "section:42" gives
     * id "42" with type fromApiValue("section"), and "a:b:c" keeps only "a" and "b".
     */
    private fun DBUserPreferenceBox.fromFlattenChildren(): List<ContentChild> =
        this.children?.mapNotNull { childString ->
            val parts = childString.split(":")
            val contentChildTypeString = parts.getOrNull(0)
            val contentChildId = parts.getOrNull(1)

            // Entries missing either part, such as "section" or ":42", are dropped. Null children
            // give an empty list.
            if (!contentChildTypeString.isNullOrEmpty() && !contentChildId.isNullOrEmpty()) {
                ContentChild(contentChildId, ContentChildType.fromApiValue(contentChildTypeString))
            } else {
                null
            }
        }?.toList() ?: emptyList()

}
