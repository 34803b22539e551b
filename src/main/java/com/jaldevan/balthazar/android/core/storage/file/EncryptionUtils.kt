/*
 * encrypt draws a fresh IV on each call, encrypts the UTF-8 text and takes the MAC over the IV
 * followed by the cipher text. decryptString recomputes that MAC before any decryption. SecretKeys
 * and CipherTextIvMac each serialize to colon-joined Base64 strings; getGeneratedKey stores the
 * first in the shared preferences. Both directions must use the same SecretKeys.
 */
package com.jaldevan.balthazar.android.core.storage.file

import android.content.SharedPreferences
import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.Mac
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES-CBC encryption with an HMAC-SHA256 over iv and cipher text, used for the tokens stored in
 * the content cache files. The keys are generated once per install and kept in the shared
 * preferences.
 */
object EncryptionUtils {

    /**
     * PKCS5 padding fills the plaintext up to whole 16-byte blocks. A 5-byte text gives 16 bytes
     * of cipher text, and a 16-byte text gives 32.
     */
    private const val CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding"
    private const val CIPHER = "AES"
    /**
     * 128 bits gives a 16-byte AES key.
     */
    private const val AES_KEY_LENGTH_BITS = 128
    /**
     * CBC needs an IV as long as the AES block, 16 bytes.
     */
    private const val IV_LENGTH_BYTES = 16
    private const val HMAC_ALGORITHM = "HmacSHA256"
    private const val HMAC_KEY_LENGTH_BITS = 256
    /**
     * NO_WRAP keeps each Base64 part on one line. The Base64 alphabet has no ':', so splitting on
     * ':' is unambiguous.
     */
    private const val BASE64_FLAGS = Base64.NO_WRAP
    private const val PREF_KEY_SECRET_KEYS = "com.jaldevan.sharedPrefs.secretKeys"

    class SecretKeys(val confidentialityKey: SecretKey, val integrityKey: SecretKey) {

        /**
         * "base64(confidentialityKey):base64(integrityKey)"
         */
        override fun toString(): String {
            return Base64.encodeToString(confidentialityKey.encoded, BASE64_FLAGS) + ":" +
                    Base64.encodeToString(integrityKey.encoded, BASE64_FLAGS)
        }

        companion object {
            fun fromString(keysStr: String): SecretKeys {
                val keys = keysStr.split(":")
                // The IllegalArgumentException thrown here, or one from Base64.decode, is caught
                // by getGeneratedKey, which then makes new keys.
                require(keys.size == 2) { "Cannot parse keys" }
                return SecretKeys(
                    SecretKeySpec(Base64.decode(keys[0], BASE64_FLAGS), CIPHER),
                    SecretKeySpec(Base64.decode(keys[1], BASE64_FLAGS), HMAC_ALGORITHM)
                )
            }
        }
    }

    class CipherTextIvMac(val cipherText: ByteArray, val iv: ByteArray, val mac: ByteArray) {

        /**
         * Parses the form written by toString(): "base64(iv):base64(mac):base64(cipherText)".
         */
        constructor(base64IvAndCipherText: String?) : this(parse(base64IvAndCipherText))

        /**
         * parse returns iv, mac, cipherText in that order, so the arguments are reordered to match
         * the primary constructor.
         */
        private constructor(parts: Array<ByteArray>) : this(parts[2], parts[0], parts[1])

        override fun toString(): String {
            return Base64.encodeToString(iv, BASE64_FLAGS) + ":" +
                    Base64.encodeToString(mac, BASE64_FLAGS) + ":" +
                    Base64.encodeToString(cipherText, BASE64_FLAGS)
        }

        companion object {
            private fun parse(value: String?): Array<ByteArray> {
                val parts = value?.split(":")
                // A null string or a count of parts other than 3 throws IllegalArgumentException.
                require(parts != null && parts.size == 3) { "Cannot parse iv:mac:ciphertext" }
                return arrayOf(
                    Base64.decode(parts[0], BASE64_FLAGS),
                    Base64.decode(parts[1], BASE64_FLAGS),
                    Base64.decode(parts[2], BASE64_FLAGS)
                )
            }
        }
    }

    /**
     * The install's keys, generated and stored on first use.
     */
    @Synchronized
    fun getGeneratedKey(sharedPreferences: SharedPreferences): SecretKeys {
        // While the stored value parses, every call returns the same keys.
        val stored = sharedPreferences.getString(PREF_KEY_SECRET_KEYS, null)
        if (stored != null) {
            try {
                return SecretKeys.fromString(stored)
            } catch (e: IllegalArgumentException) {
                // regenerated below
            }
        }
        // New keys replace unreadable stored ones. Values encrypted under the earlier keys then
        // fail the MAC check in decryptString.
        val keys = generateKey()
        // apply writes in the background; @Synchronized keeps two concurrent first calls in this
        // process from making two key sets.
        sharedPreferences.edit().putString(PREF_KEY_SECRET_KEYS, keys.toString()).apply()
        return keys
    }

    fun generateKey(): SecretKeys {
        val keyGen = KeyGenerator.getInstance(CIPHER)
        keyGen.init(AES_KEY_LENGTH_BITS, SecureRandom())
        val confidentialityKey = keyGen.generateKey()
        // The HMAC key is 32 random bytes wrapped in a SecretKeySpec rather than made by
        // KeyGenerator.
        val integrityKeyBytes = ByteArray(HMAC_KEY_LENGTH_BITS / 8)
        SecureRandom().nextBytes(integrityKeyBytes)
        return SecretKeys(confidentialityKey, SecretKeySpec(integrityKeyBytes, HMAC_ALGORITHM))
    }

    fun encrypt(plaintext: String?, secretKeys: SecretKeys): CipherTextIvMac {
        // A new random IV per call makes the same plaintext encrypt to a different output each
        // time.
        val iv = ByteArray(IV_LENGTH_BYTES).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance(CIPHER_TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, secretKeys.confidentialityKey, IvParameterSpec(iv))
        // A null plaintext is encrypted as "", so it decrypts to "" rather than null.
        val cipherText = cipher.doFinal((plaintext ?: "").toByteArray(Charsets.UTF_8))
        // The MAC covers the IV followed by the cipher text, so changing either one breaks
        // verification.
        return CipherTextIvMac(cipherText, iv, generateMac(iv + cipherText, secretKeys.integrityKey))
    }

    /**
     * Throws a GeneralSecurityException when the MAC does not match.
     */
    fun decryptString(civ: CipherTextIvMac, secretKeys: SecretKeys): String {
        val computedMac = generateMac(civ.iv + civ.cipherText, secretKeys.integrityKey)
        // MessageDigest.isEqual compares the full arrays in time that does not depend on where
        // they first differ; a length difference also fails.
        if (!MessageDigest.isEqual(computedMac, civ.mac)) {
            throw java.security.GeneralSecurityException("MAC stored in civ does not match computed MAC.")
        }
        // Decryption runs only after the MAC matched, so altered cipher text never reaches the
        // padding check.
        val cipher = Cipher.getInstance(CIPHER_TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, secretKeys.confidentialityKey, IvParameterSpec(civ.iv))
        return String(cipher.doFinal(civ.cipherText), Charsets.UTF_8)
    }

    /**
     * Each call creates and initializes a new Mac, so no Mac state is shared between calls.
     */
    private fun generateMac(bytes: ByteArray, integrityKey: SecretKey): ByteArray {
        val mac = Mac.getInstance(HMAC_ALGORITHM)
        mac.init(integrityKey)
        return mac.doFinal(bytes)
    }
}
