/*
 * Turns a stored FileUser into a domain User, decrypting the refresh token with the keys given to
 * the constructor and mapping the linked accounts, the profile and the gaming counters. A null
 * input yields null.
 */
package com.jaldevan.balthazar.android.user.storage.mappers

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.storage.file.EncryptionUtils
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.gamification.model.UserGamingInfo
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.storage.entities.FileUser
import timber.log.Timber

class FileUserMapper(private val secretKeys: EncryptionUtils.SecretKeys) : Mapper<FileUser?, User?> {
    override fun map(model: FileUser?): User? {
        if (model == null) return null
        var refreshToken = model.refreshToken
        try {
            // The stored token is parsed as cipher text, IV and MAC. If parsing or decryption
            // throws, the error is logged and the stored string stays as the token.
            val cipherText: EncryptionUtils.CipherTextIvMac = EncryptionUtils.CipherTextIvMac(model.refreshToken)
            refreshToken = EncryptionUtils.decryptString(cipherText, secretKeys)
        } catch (e: Exception) {
            Timber.e(e, "Impossible to encrypt refresh token !")
        }
        // Each linked account goes through a new mapper with the same keys, so nested accounts are
        // mapped recursively. A null list becomes empty, and null entries stay null in the result.
        val otherAccounts: List<User?> = ListMapper(FileUserMapper(secretKeys)).map(
            model.otherAccounts ?: emptyList()
        )
        return User(
            model.id,
            model.username,
            model.firstname,
            model.lastname,
            model.email,
            model.token,
            refreshToken,
            model.memberId,
            ISO8601DateFormatter.parseISOString(model.birthdate),
            model.isFamilyPlaceholder,
            otherAccounts
        )
            .apply {
                // A missing flag (null) counts as not submitted.
                isProfilingSubmitted = model.profilingSubmitted == true
                userProfile = FileUserProfileMapper().map(model.userProfile)
                profileSavedAt = model.profileUpdatedAt
                // The gaming counters are wrapped in a UserGamingInfo even when every stored
                // counter is null.
                gamingInfo = UserGamingInfo(
                    model.gamingXp,
                    model.gamingLevel,
                    model.gamingStreak,
                    model.gamingBestStreak
                )
            }
    }
}
