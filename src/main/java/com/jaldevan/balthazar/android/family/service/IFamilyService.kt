/*
 * Declares the family operations an implementation provides, split into two kinds. Reads and
 * avatar file replacements are plain blocking calls that return nullable results or a list. Calls
 * that go through the network are suspend functions that report their outcome through
 * NetworkResult wrapping a Family that may be null.
 */
package com.jaldevan.balthazar.android.family.service

import android.net.Uri
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.family.model.Family
import com.jaldevan.balthazar.android.family.model.FamilyMember

interface IFamilyService {

    fun getFamilyMemberById(memberId : String, withAvatarMediaFile : Boolean) : FamilyMember?
    fun getFamilyMembers(withAvatarsMediaFile : Boolean = false) : List<FamilyMember>
    fun getFamilyInformation(withAvatarMediaFile : Boolean) : Family?
    fun getFamilyMaxMembersCount() : Int
    fun getFamilyInviteCode() : String?

    fun getLoginTokenForFamilyMemberId(memberId : String?) : String?

    fun replaceFamilyMemberAvatarWithLocalFile(familyMemberId : String, fileUri : Uri) : MediaWithFile?
    fun replaceFamilyAvatarWithLocalFile(family : Family?, fileUri : Uri) : MediaWithFile?

    suspend fun fetchFamilyInformation() : NetworkResult<Family?>
    suspend fun createFamily() : NetworkResult<Family?>
    suspend fun joinFamily(code : String) : NetworkResult<Family?>
    suspend fun leaveFamily() : NetworkResult<Family?>

    suspend fun updateFamilyAvatar(family: Family?, newAvatarMediaId : String) : NetworkResult<Family?>

    /**
     * Callers must say whether the member is a placeholder; placeholders also get the two
     * dedicated update calls below.
     */
    suspend fun removeMemberFromFamily(memberId: String, isPlaceholder: Boolean): NetworkResult<Family?>
    suspend fun updateFamilyPlaceholderFirstName(placeholderId: String, firstName: String): NetworkResult<Family?>
    suspend fun updateFamilyPlaceholderAvatar(placeholderId: String, newAvatarMediaId: String): NetworkResult<Family?>
}
