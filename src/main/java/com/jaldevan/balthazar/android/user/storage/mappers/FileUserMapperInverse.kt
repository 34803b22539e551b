/*
 * Turns a domain User back into a FileUser for storage, the reverse of FileUserMapper. Plain
 * fields are copied and the birthdate is formatted as an ISO string. Linked accounts and the
 * profile go through their own inverse mappers, and the refresh token is encrypted when keys are
 * supplied.
 */
package com.jaldevan.balthazar.android.user.storage.mappers

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.storage.file.EncryptionUtils
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.storage.entities.FileUser
import timber.log.Timber

class FileUserMapperInverse(private val secretKeys: EncryptionUtils.SecretKeys?) :
    Mapper<User?, FileUser?> {
    override fun map(model: User?): FileUser? {
        if (model == null) return null
        return FileUser().apply {
            id = model.id
            username = model.username
            firstname = model.firstname
            lastname = model.lastname
            email = model.email
            token = model.token
            memberId = model.memberId
            birthdate = ISO8601DateFormatter.formatDate(model.birthdate)
            isFamilyPlaceholder = model.isFamilyPlaceholder
            profilingSubmitted = model.isProfilingSubmitted
            // Linked accounts are mapped with the same keys, and any that map to null are dropped.
            otherAccounts = ListMapper(FileUserMapperInverse(secretKeys)).map(model.otherUsers)
                .filterNotNull()
            userProfile = FileUserProfileMapperInverse().map(model.userProfile)

            // This local name shadows the property inside apply, so the result has to be stored
            // through this.refreshToken below.
            var refreshToken: String? = model.refreshToken
            if (secretKeys != null) {
                try {
                    // The string form of the cipher object is the value that FileUserMapper later
                    // passes to the CipherTextIvMac constructor.
                    refreshToken = EncryptionUtils.encrypt(model.refreshToken, secretKeys).toString()
                } catch (e: Exception) {
                    Timber.e(e, "Impossible to encrypt refresh token !")
                }
            }
            this.refreshToken = refreshToken
            // A null save time leaves the FileUser's existing value in place.
            if (model.profileSavedAt != null) {
                this.profileUpdatedAt = model.profileSavedAt!!
            }
            val gamingInfo = model.gamingInfo
            gamingXp = gamingInfo?.xp
            gamingLevel = gamingInfo?.level
            gamingStreak = gamingInfo?.streak
            gamingBestStreak = gamingInfo?.bestStreak
        }
    }
}
