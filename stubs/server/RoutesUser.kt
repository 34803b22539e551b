// Stand-in for the app's remote API (not the app's code): configuration, accounts and session (UserSessionApiWebService,
// LoginApiWebService). Members live in the "members" store entry (data/members.json); passwords as PBKDF2 hashes.
package com.jaldevan.balthazar.server

import com.jaldevan.balthazar.google.GoogleSignInService
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.Base64
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

/** PBKDF2-SHA256 password hashes, stored as "pbkdf2$ITERATIONS$SALT$HASH" (Base64). */
object Passwords {
    private const val ITERATIONS = 10000

    fun hash(password: String, salt: ByteArray = randomToken(16).toByteArray()): String {
        val enc = Base64.getEncoder()
        return "pbkdf2\$$ITERATIONS\$${enc.encodeToString(salt)}\$${enc.encodeToString(derive(password, salt, ITERATIONS))}"
    }

    fun verify(password: String, stored: String?): Boolean {
        val parts = stored?.split('$') ?: return false
        if (parts.size != 4 || parts[0] != "pbkdf2") return false
        val dec = Base64.getDecoder()
        val expected = dec.decode(parts[3])
        return java.security.MessageDigest.isEqual(expected, derive(password, dec.decode(parts[2]), parts[1].toInt()))
    }

    private fun derive(password: String, salt: ByteArray, iterations: Int): ByteArray =
        SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
            .generateSecret(PBEKeySpec(password.toCharArray(), salt, iterations, 256)).encoded
}

/** Members: lookup, the ApiUser/ApiMember shapes, sessions, products. */
object Members {
    fun all(store: Store) = store.list("members")

    fun byId(store: Store, id: String?) = all(store).firstOrNull { it["id"] == id || it["userId"] == id }

    fun byEmail(store: Store, email: String?) = all(store).firstOrNull { (it["email"] as? String).equals(email?.trim(), true) }

    fun memberJson(m: Obj, withToken: Boolean = true) = mapOf(
        "id" to m["id"], "displayName" to m["displayName"], "avatar" to m["avatar"],
        "token" to m["token"].takeIf { withToken }, "refreshToken" to m["refreshToken"].takeIf { withToken })

    /** ApiUser; otherAccounts are the other members of the caller's family (account switch). */
    fun userJson(store: Store, m: Obj, withOthers: Boolean = true): Map<String, Any?> = mapOf(
        "id" to (m["userId"] ?: m["id"]), "memberId" to m["id"], "email" to m["email"], "username" to m["email"],
        "firstname" to m["firstname"], "lastname" to m["lastname"], "birthdate" to m["birthdate"],
        "createdAt" to m["createdAt"], "updatedAt" to m["updatedAt"],
        "isFamilyPlaceholder" to (m["isFamilyPlaceholder"] == true),
        "member" to memberJson(m, withOthers),
        "otherAccounts" to if (withOthers) Families.others(store, m).map { userJson(store, it, false) } else null)

    /** Opens a session: the member's token (a new one when it has none) and refresh token. */
    fun signIn(m: Obj) {
        if (m["token"] == null) m["token"] = randomToken()
        if (m["refreshToken"] == null) m["refreshToken"] = randomToken()
    }

    /** Grants the voucher's product to [m]; false for an unknown code. */
    fun activateVoucher(store: Store, m: Obj, code: String?): Boolean {
        val voucher = store.list("vouchers").firstOrNull { (it["code"] as? String).equals(code?.trim(), true) } ?: return false
        val expires = iso(Instant.now().plus((voucher["days"].num() ?: 365.0).toLong(), ChronoUnit.DAYS))
        val products = m.objs("products")
        products.removeAll { it["product"] == voucher["product"] }
        products += mutableMapOf("product" to voucher["product"], "vendorId" to voucher["vendorId"], "expired" to false,
            "expiresAt" to expires, "source" to "voucher", "code" to voucher["code"])
        voucher.items("activations") += mapOf("member" to m["id"], "at" to now())
        return true
    }

    /** Drops every piece of member data (keeps the account). */
    fun clearData(m: Obj) {
        for (key in listOf("appevents", "progressions", "favorites", "coachingstats", "plannings", "preferenceValues",
            "adaptiveValues", "usedBonuses", "addedApps", "devices", "leads")) m.remove(key)
    }

    /** Records a mail the server would send (the "outbox" store entry) and prints it. */
    fun mail(store: Store, to: String, template: String, body: String) {
        store.list("outbox") += mutableMapOf("to" to to, "template" to template, "body" to body, "at" to now())
        println("[server] mail to $to ($template): $body")
    }
}

object RoutesUser {
    private val EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")

    fun routes(store: Store): List<Route> = listOf(
        // A relative kiosqueUrl is a page of this server (RoutesBusiness): the app gets it absolute.
        Route("GET", "/appconfigurations") { r ->
            val c = store["appconfigurations"] as Map<*, *>
            Reply.ok((c["kiosqueUrl"] as? String)?.takeIf { it.startsWith("/") }?.let { c + ("kiosqueUrl" to r.root + it) } ?: c)
        },

        // The sign-up form; after an SSO (ssoId) no password is asked, and the SSO id and provider are hidden fields.
        Route("GET", "/signup-form") { r ->
            val form = store.list("signupform")
            Reply.ok(if (r.query["ssoId"] != null) form.filter { it["type"] != "password" } + listOf("ssoId", "provider")
                .map { mapOf("type" to "hidden", "name" to it, "memberValue" to r.query[it]) } else form)
        },

        Route("POST", "/auth/local/register") { r -> store.locked { register(store, r.obj) } },

        Route("POST", "/auth/local") { r ->
            store.locked {
                val m = Members.byEmail(store, r.obj["identifier"].str())
                if (m == null || !Passwords.verify(r.obj["password"].str() ?: "", m["passwordHash"] as? String))
                    return@locked Reply.error(400, "Identifiant ou mot de passe incorrect")
                Members.signIn(m)
                Reply.ok(Members.userJson(store, m))
            }
        },

        // Sign-in with a token the app already holds (account switch): the member of that token.
        Route("POST", "/auth/token") { r ->
            store.locked {
                val m = Members.all(store).firstOrNull { it["token"] != null && it["token"] == r.obj["token"] }
                    ?: return@locked Reply.error(401, "Jeton inconnu")
                Reply.ok(Members.userJson(store, m))
            }
        },

        Route("POST", "/auth/refreshToken") { r ->
            store.locked {
                val m = Members.all(store).firstOrNull { it["refreshToken"] != null && it["refreshToken"] == r.obj["refreshToken"] }
                    ?: return@locked Reply.error(401, "Jeton de renouvellement inconnu")
                m["token"] = randomToken()
                m["refreshToken"] = randomToken()
                Reply.ok(mapOf("token" to m["token"], "refreshToken" to m["refreshToken"]))
            }
        },

        // Forgotten password: a reset token valid one hour, sent by mail (outbox) as a link to /reset-password.
        Route("POST", "/forgot") { r ->
            store.locked {
                val email = r.obj["email"].str()
                Members.byEmail(store, email)?.let { m ->
                    val token = randomToken()
                    m["passwordReset"] = mutableMapOf("token" to token, "expiresAt" to iso(Instant.now().plusSeconds(3600)))
                    Members.mail(store, m["email"] as String, "forgotPassword", "${r.root}/reset-password?token=$token")
                }
                Reply.ok(mapOf("summary" to "Si un compte existe pour $email, un e-mail vient de lui être envoyé."))
            }
        },

        // Where the mailed link leads: {token, password} sets the new password.
        Route("POST", "/reset-password") { r ->
            store.locked {
                val token = r.obj["token"].str() ?: r.query["token"]
                val m = Members.all(store).firstOrNull { (it["passwordReset"] as? Map<*, *>)?.get("token") == token && token != null }
                val reset = m?.get("passwordReset") as? Map<*, *>
                if (m == null || Instant.parse(reset!!["expiresAt"] as String).isBefore(Instant.now()))
                    return@locked Reply.error(400, "Lien expiré ou inconnu")
                val password = r.obj["password"].str() ?: ""
                if (password.length < 6) return@locked Reply.error(400, "6 caractères au moins")
                m["passwordHash"] = Passwords.hash(password)
                m.remove("passwordReset")
                Reply.ok(mapOf("summary" to "Mot de passe modifié"))
            }
        },

        Route("POST", "/logout") { r -> store.withMember(r) { m -> m["token"] = null; m["refreshToken"] = null; Reply.ok(null) } },

        Route("POST", "/deleteAccount") { r ->
            store.withMember(r) { m ->
                if (r.obj["confirm"].str().isNullOrBlank()) return@withMember Reply.error(400, "Confirme la suppression")
                Members.all(store).remove(m)
                store.list("families").forEach { f -> f.items("members").remove(m["id"]) }
                Reply.ok(mapOf("summary" to "Ton compte et tes données ont été supprimés."))
            }
        },

        Route("POST", "/deleteUserData") { r ->
            store.withMember(r) { m ->
                if (!(m["email"] as? String).equals(r.obj["email"].str()?.trim(), true))
                    return@withMember Reply.error(400, "Cet e-mail n'est pas celui de ton compte")
                Members.clearData(m)
                Reply.ok(mapOf("summary" to "Tes données ont été supprimées."))
            }
        },

        Route("GET", "/members/{memberId}") { r ->
            store.withMember(r) { m ->
                val other = Members.byId(store, r.params["memberId"]) ?: return@withMember Reply.error(404, "Membre inconnu")
                Reply.ok(Members.memberJson(other, withToken = other === m))
            }
        },

        Route("GET", "/users/{memberId}") { r ->
            store.withMember(r) { m ->
                val other = Members.byId(store, r.params["memberId"]) ?: return@withMember Reply.error(404, "Membre inconnu")
                Reply.ok(Members.userJson(store, other, withOthers = other === m))
            }
        },

        Route("POST", "/activateVoucher") { r ->
            store.withMember(r) { m ->
                if (!Members.activateVoucher(store, m, r.obj["code"].str())) Reply.error(400, "Ce code n'est pas valide")
                else Reply.ok(Members.userJson(store, m))
            }
        },

        Route("POST", "/redeemGiftCode") { r ->
            store.withMember(r) { m ->
                if (!Members.activateVoucher(store, m, r.obj["giftCode"].str())) Reply.error(400, "Ce code n'est pas valide")
                else Reply.ok(mapOf("summary" to "Code activé"))
            }
        },

        Route("POST", "/memberAddedApps") { r ->
            store.withMember(r) { m ->
                val added = m.items("addedApps")
                // The app posts its whole list: a book left out of it was removed.
                (r.obj["addedAppIds"] as? List<*>)?.let { ids -> added.retainAll(ids); ids.forEach { if (it !in added) added += it } }
                Reply.ok(Members.memberJson(m))
            }
        },

        // A child asks a parent to subscribe: the mail goes to the outbox (with the place asked from, which the link /invite-parent/solo has not).
        Route("POST", "/sendParentEmail") { r ->
            store.withMember(r) { m ->
                val email = r.obj["email"].str()
                if (email == null || !EMAIL.matches(email)) return@withMember Reply.error(400, "Cet e-mail n'est pas valide")
                Members.mail(store, email, "parent-" + (r.obj["template"].str() ?: "solo"),
                    "${m["firstname"]} aimerait ton accord pour accéder à tout le contenu${r.obj["sourceLocation"].str()?.takeIf { it.isNotEmpty() }?.let { " (depuis $it)" } ?: ""}.")
                m.items("parentEmails") += mapOf("email" to email, "at" to now())
                Reply.ok(null)
            }
        },

        // Google sign-in: the ID token checked with Google (its stand-in); a member of that Google account or e-mail is
        // signed in (auth-token link), anyone else is sent to the sign-up with the Google id.
        Route("POST", "/sso/google") { r ->
            store.locked {
                val claims = GoogleSignInService.verify(r.obj["idToken"].str())?.let { Json.parse(it) as Map<*, *> }
                    ?: return@locked Reply.error(401, "Jeton Google invalide")
                val m = Members.all(store).firstOrNull { it["googleId"] == claims["sub"] } ?: Members.byEmail(store, claims["email"].str())
                    ?: return@locked Reply.ok(mapOf("deeplink" to "balthazar://app/signup?userId=${claims["sub"]}&provider=google"))
                        .also { store.list("ssoSignups") += mutableMapOf("ssoId" to claims["sub"], "provider" to "google") }
                m["googleId"] = claims["sub"]
                Members.signIn(m)
                Reply.ok(mapOf("deeplink" to "testsdefrancais://app/auth-token/${m["token"]}"))
            }
        },

        // SSO in the app's web view ("sso/auth/{provider}"): the provider's sign-in page, whose form signs the member in
        // and redirects to the auth-token link (the web view hands it to the app).
        Route("GET", "/sso/auth/{provider}") { r ->
            Reply.file(("<html><body><form method=\"post\" action=\"/sso/auth/${r.params["provider"]}\">" +
                "<input name=\"email\"><input name=\"password\" type=\"password\"><button>Se connecter</button></form></body></html>")
                .toByteArray(), "text/html; charset=utf-8")
        },
        Route("POST", "/sso/auth/{provider}") { r ->
            store.locked {
                val m = Members.byEmail(store, r.obj["email"].str())
                if (m == null || !Passwords.verify(r.obj["password"].str() ?: "", m["passwordHash"] as? String))
                    return@locked Reply.error(400, "Identifiant ou mot de passe incorrect")
                Members.signIn(m)
                Reply(302, null, mapOf("Location" to "testsdefrancais://app/auth-token/${m["token"]}"))
            }
        },

        Route("POST", "/device") { r -> store.withMember(r) { m -> m["device"] = keep(r.obj); Reply.ok(null) } },
    )

    /** The answer (400, the rule's message) to the first value that breaks a validation rule of the form's fields, else null. */
    fun invalid(fields: List<Map<*, *>>, values: Map<String, Any?>): Reply? {
        for (field in fields) {
            val name = field["name"] as String
            val value = values[name]
            for (rule in (field["validation"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>()) {
                val message = rule["message"].str() ?: "Champ invalide"
                val bad = when {
                    rule["required"] == true -> value == null || value == false || value.str().isNullOrBlank()
                    rule["pattern"] != null -> value != null && !Regex(rule["pattern"] as String).matches(value.str()!!)
                    rule["matches"] != null -> value.str()?.lowercase() != values[rule["matches"]].str()?.lowercase()
                    rule["min"] != null -> value != null && value.str()!!.length < (rule["min"].num() ?: 0.0)
                    else -> false
                }
                if (bad) return Reply.error(400, message, mapOf("email" to mapOf(name to mapOf("message" to message))))
            }
        }
        return null
    }

    /** Sign-up: the form's validation rules (no password after an SSO the server sent here), a unique e-mail, an optional gift code. */
    private fun register(store: Store, values: Map<String, Any?>): Reply {
        val sso = store.list("ssoSignups").firstOrNull { it["ssoId"] == values["ssoId"] && it["provider"] == values["provider"] }
        invalid(store.list("signupform").filter { sso == null || it["type"] != "password" }, values)?.let { return it }
        val email = values["identifier"].str()!!.trim().lowercase()
        if (Members.byEmail(store, email) != null)
            return Reply.error(400, "Un compte existe déjà avec cet e-mail",
                mapOf("email" to mapOf("identifier" to mapOf("message" to "Un compte existe déjà avec cet e-mail"))))
        val id = newId("member")
        val m: Obj = mutableMapOf("id" to id, "userId" to newId("user"), "email" to email,
            "passwordHash" to values["password"].str()?.let { Passwords.hash(it) }, "firstname" to values["firstname"].str(),
            "lastname" to values["lastname"].str(), "birthdate" to values["birthdate"].str(),
            "displayName" to "${values["firstname"].str()} ${values["lastname"].str()?.take(1)}.",
            "avatar" to null, "createdAt" to now(), "updatedAt" to now(), "profile" to mutableListOf<Any?>())
        values["accessType"].str()?.let { Profile.set(m, "accessType", it, "Tu es") }
        sso?.let { m["${it["provider"]}Id"] = it["ssoId"]; store.list("ssoSignups") -= it }
        Members.signIn(m)
        Members.all(store) += m
        values["giftCode"].str()?.takeIf { it.isNotBlank() }?.let { Members.activateVoucher(store, m, it) }
        values["familyInvitationCode"].str()?.takeIf { it.isNotBlank() }?.let { Families.join(store, m, it) }
        return Reply.ok(Members.userJson(store, m))
    }
}
