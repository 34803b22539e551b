/*
 * Converts an API preference box into the UserPreferenceBox model and returns null for a null
 * input.
 */
package com.jaldevan.balthazar.android.memberData.preferences.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.memberData.preferences.model.UserPreferenceBox
import com.jaldevan.balthazar.android.memberData.preferences.network.entities.ApiPreferencesBox

class ApiPreferenceBoxMapper : Mapper<ApiPreferencesBox, UserPreferenceBox> {

    override fun map(model: ApiPreferencesBox?): UserPreferenceBox? {
        // The return inside let exits map directly with the built box. A null isMasterBoolean
        // becomes false, a null children list becomes an empty list, and null children are
        // dropped. Each child's name becomes the ContentChild id, and its type is converted by
        // ContentChildType.fromApiValue.
        return model?.let { modelItem ->

            return UserPreferenceBox(
                name = modelItem.name, title = modelItem.title,
                isMasterBoolean = modelItem.isMasterBoolean == true,
                childList = modelItem.children?.filterNotNull()?.map {
                    ContentChild(id = it.name, type = ContentChildType.fromApiValue(it.type))
                }?.toList() ?: emptyList()
            )
        }
    }
}
