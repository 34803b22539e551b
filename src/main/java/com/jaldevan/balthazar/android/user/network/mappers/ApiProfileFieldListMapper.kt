package com.jaldevan.balthazar.android.user.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.user.model.UserProfile
import com.jaldevan.balthazar.android.user.network.entities.ApiProfileField

/**
 * Maps the profile fields sent by the server to a UserProfile, in list order. A null list gives
 * null; fields that map to null are dropped.
 */
class ApiProfileFieldListMapper : Mapper<List<ApiProfileField?>?, UserProfile?> {

    override fun map(model: List<ApiProfileField?>?): UserProfile? {
        if (model == null) return null
        val fieldMapper = ApiProfileFieldMapper()
        return UserProfile(model.mapNotNull { fieldMapper.map(it) })
    }
}
