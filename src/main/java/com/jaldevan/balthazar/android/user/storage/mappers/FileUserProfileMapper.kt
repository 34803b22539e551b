package com.jaldevan.balthazar.android.user.storage.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.user.model.UserProfile
import com.jaldevan.balthazar.android.user.storage.entities.FileUserProfile

/**
 * Maps a stored profile to a UserProfile. Null input gives null; a null field list becomes an
 * empty one and null fields are dropped.
 */
class FileUserProfileMapper : Mapper<FileUserProfile?, UserProfile?> {
    override fun map(model: FileUserProfile?): UserProfile? {
        if (model == null) return null
        val fieldMapper = FileUserProfileFieldMapper()
        return UserProfile(model.profileFieldList.orEmpty().mapNotNull { fieldMapper.map(it) })
    }
}
