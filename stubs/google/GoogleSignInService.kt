// Stand-in for Google's sign-in service (not the app's code; Google Play services is not served by Maven): the Google
// accounts on the phone and the ID tokens Google issues for them. On a phone, Google Play services answers the app's
// Credential Manager request (GetGoogleIdOption) with a GoogleIdTokenCredential, and the app's server checks the ID
// token with Google. Here the phone's credential service asks [credential] and the local server asks [verify].
// An ID token is "header.payload.signature" (Base64URL JSON claims, HMAC-SHA256 with this stand-in's own key).
package com.jaldevan.balthazar.google

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object GoogleSignInService {
    /** A Google account signed in on the phone. */
    class Account(val email: String, val givenName: String, val familyName: String) {
        val id = "g-" + email.hashCode().toUInt().toString(16)
    }

    /** The accounts on the phone (none until a test adds one), and the apps (server client ids) each has already let in. */
    val accounts = mutableListOf<Account>()
    private val authorized = mutableSetOf<Pair<String, String>>()
    private val key = ByteArray(32).also { SecureRandom().nextBytes(it) }
    private val enc = Base64.getUrlEncoder().withoutPadding()

    /**
     * The credential the account picker hands back for a request of [serverClientId]: the first account (auto-select),
     * or null when the phone has none, or none already authorized for that app when [authorizedOnly].
     */
    @Synchronized
    fun credential(serverClientId: String, authorizedOnly: Boolean): GoogleIdTokenCredential? {
        val account = accounts.firstOrNull { !authorizedOnly || (it.email to serverClientId) in authorized } ?: return null
        authorized += account.email to serverClientId
        val now = System.currentTimeMillis() / 1000
        val claims = """{"iss":"https://accounts.google.com","aud":"$serverClientId","sub":"${account.id}","email":"${account.email}",""" +
            """"given_name":"${account.givenName}","family_name":"${account.familyName}","iat":$now,"exp":${now + 3600}}"""
        val unsigned = enc.encodeToString("""{"alg":"HS256","typ":"JWT"}""".toByteArray()) + "." + enc.encodeToString(claims.toByteArray())
        return GoogleIdTokenCredential.Builder().setId(account.email).setIdToken(unsigned + "." + sign(unsigned))
            .setDisplayName("${account.givenName} ${account.familyName}").setGivenName(account.givenName)
            .setFamilyName(account.familyName).build()
    }

    /** The claims' JSON of an ID token this service issued and that has not expired, else null (Google's token check). */
    fun verify(idToken: String?): String? {
        val parts = idToken?.split('.')?.takeIf { it.size == 3 } ?: return null
        if (!MessageDigest.isEqual(sign(parts[0] + "." + parts[1]).toByteArray(), parts[2].toByteArray())) return null
        val claims = String(Base64.getUrlDecoder().decode(parts[1]))
        val exp = Regex("\"exp\":(\\d+)").find(claims)?.groupValues?.get(1)?.toLong() ?: return null
        return claims.takeIf { exp > System.currentTimeMillis() / 1000 }
    }

    private fun sign(data: String): String =
        enc.encodeToString(Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key, "HmacSHA256")) }.doFinal(data.toByteArray()))
}
