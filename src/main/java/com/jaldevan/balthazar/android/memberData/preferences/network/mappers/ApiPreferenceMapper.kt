/*
 * Converts an ApiPreference into a UserPreference, or returns null for a null input.
 */
package com.jaldevan.balthazar.android.memberData.preferences.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.memberData.preferences.model.UserPreference
import com.jaldevan.balthazar.android.memberData.preferences.network.entities.ApiPreference

class ApiPreferenceMapper : Mapper<ApiPreference, UserPreference> {
    override fun map(model: ApiPreference?): UserPreference? {
        // A missing name, title, descriptionHTML or type becomes an empty string, so the model
        // never holds null for these fields. The locked value is copied unchanged.
        return model?.let { item ->
            UserPreference(
                name = item.name ?: "",
                title = item.title ?: "",
                descriptionHTML = item.descriptionHTML ?: "",
                type = item.type ?: "",
                isLocked = item.locked
            )
        }
    }
}
