package com.jaldevan.balthazar.android.user.storage.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.user.model.UserProfile
import com.jaldevan.balthazar.android.user.storage.entities.FileUserProfile
import com.jaldevan.balthazar.android.user.storage.entities.FileUserProfileField

/**
 * Maps a UserProfile to its stored form, copying name, title, value and valueId of each field.
 * Null input gives null.
 */
class FileUserProfileMapperInverse : Mapper<UserProfile?, FileUserProfile?> {
    override fun map(model: UserProfile?): FileUserProfile? {
        if (model == null) return null
        return FileUserProfile().apply {
            profileFieldList = model.profileItemList.map { field ->
                FileUserProfileField().apply {
                    name = field.name
                    title = field.title
                    value = field.value
                    valueId = field.valueId
                }
            }
        }
    }
}
