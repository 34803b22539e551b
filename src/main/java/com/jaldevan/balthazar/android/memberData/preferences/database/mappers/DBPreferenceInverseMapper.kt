/*
 * Converts a stored preference into the model. Null strings become empty ones, the stored
 * description fills descriptionHTML, and value and the lock flag pass through unchanged.
 */
package com.jaldevan.balthazar.android.memberData.preferences.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.memberData.preferences.database.entities.DBUserPreference
import com.jaldevan.balthazar.android.memberData.preferences.model.UserPreference

class DBPreferenceInverseMapper : Mapper<DBUserPreference, UserPreference> {
    /**
     * A null stored preference gives null.
     */
    override fun map(model: DBUserPreference?): UserPreference? =
        model?.let {
            UserPreference(
                name = model.name ?: "",
                title = model.title ?: "",
                descriptionHTML = model.description ?: "",
                type = model.type ?: "",
                isLocked = model.isLocked,
                value = model.value
            )
        }
}
