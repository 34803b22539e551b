/*
 * Copies a stored profile field's name, title, value and value id one to one into a domain
 * UserProfileField, and maps null to null.
 */
package com.jaldevan.balthazar.android.user.storage.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.user.model.UserProfileField
import com.jaldevan.balthazar.android.user.storage.entities.FileUserProfileField

class FileUserProfileFieldMapper : Mapper<FileUserProfileField?, UserProfileField?> {
    override fun map(model: FileUserProfileField?): UserProfileField? {
        return if (model == null) null else UserProfileField(
            model.name,
            model.title,
            model.value,
            model.valueId
        )
    }
}
