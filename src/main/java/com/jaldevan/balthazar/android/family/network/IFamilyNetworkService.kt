package com.jaldevan.balthazar.android.family.network

import com.jaldevan.balthazar.android.core.network.retrofit.DataModuleRetrofitPlugin
import com.jaldevan.balthazar.android.user.network.entities.ApiProfileField

/**
 * Family calls. The bodies of the create, join and avatar calls are not read (FamilyService
 * reloads the profile after them), hence Any?.
 */
interface IFamilyNetworkService : DataModuleRetrofitPlugin {

    suspend fun createFamily(): Any?

    suspend fun joinFamily(code: String?): Any?

    suspend fun updateFamilyAvatar(avatarMediaId: String?): Any?

    suspend fun updateFamilyPlaceholderFirstName(placeholderId: String?, firstName: String?)

    suspend fun updateFamilyPlaceholderAvatar(placeholderId: String?, avatarMediaId: String?)

    suspend fun removeFromFamily(memberId: String?, isPlaceholder: Boolean)

    suspend fun getProfile(): List<ApiProfileField>
}
