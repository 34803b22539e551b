// Stand-in for the app's remote API (not the app's code): families (FamilyApiWebService). A family (data/families.json)
// has a code to join it, an owner (parent), member ids and placeholders (children the parent added, with answers, and
// an account once complete); its members carry their loginToken (their session token) for the account switch between them.
package com.jaldevan.balthazar.server

object Families {
    fun all(store: Store) = store.list("families")

    fun of(store: Store, m: Obj): Obj? = all(store).firstOrNull { m["id"] in it.items("members") }

    fun others(store: Store, m: Obj): List<Obj> =
        of(store, m)?.items("members")?.filter { it != m["id"] }?.mapNotNull { Members.byId(store, it as String) }.orEmpty()

    fun create(store: Store, m: Obj): Obj {
        of(store, m)?.let { return it }
        val family: Obj = mutableMapOf("code" to randomToken(6).uppercase().filter { it.isLetterOrDigit() }.take(8),
            "name" to "Famille ${m["lastname"] ?: ""}".trim(), "owner" to m["id"], "members" to mutableListOf<Any?>(m["id"]),
            "placeholders" to mutableListOf<Any?>())
        all(store) += family
        return family
    }

    fun join(store: Store, m: Obj, code: String): Boolean {
        val family = all(store).firstOrNull { (it["code"] as? String).equals(code.trim(), true) } ?: return false
        of(store, m)?.items("members")?.remove(m["id"])
        if (m["id"] !in family.items("members")) family.items("members") += m["id"]
        return true
    }

    private fun status(m: Obj) = if (Profile.get(m, "accessType") == "parent") "parent" else "child"

    /** The account of a child the parent added (a placeholder), made once its form is complete: a student of its class. */
    private fun account(store: Store, p: Obj): Obj? {
        (p["memberId"] as? String)?.let { return Members.byId(store, it) }
        if (p["profilingSubmittedAt"] == null) return null
        val name = Profile.get(p, "firstname").str()
        val m: Obj = mutableMapOf("id" to newId("member"), "userId" to newId("user"), "firstname" to name, "displayName" to name,
            "avatar" to p["avatar"], "isFamilyPlaceholder" to true, "createdAt" to now(), "updatedAt" to now(), "profile" to mutableListOf<Any?>())
        Profile.set(m, "accessType", "student", "Tu es")
        Profile.set(m, "levelOfEducation", Profile.get(p, "levelOfEducation"), "Ta classe")
        Members.all(store) += m
        p["memberId"] = m["id"]
        return m
    }

    /** The "family" profile field: the family's code and members as the app reads them (null when none). */
    fun json(store: Store, m: Obj): Map<String, Any?>? {
        val family = of(store, m) ?: return null
        val members = family.items("members").mapNotNull { Members.byId(store, it as String) }.map { o ->
            val coaching = RoutesMemberData.coachingTotals(store, o)
            Members.signIn(o)  // the loginToken below: the account switch between the family's members signs in with it
            mapOf("memberId" to o["id"], "status" to status(o), "isPlaceholder" to false, "loginToken" to o["token"], "firstname" to o["firstname"],
                "email" to o["email"], "avatar" to o["avatar"], "levelOfEducationName" to Profile.get(o, "levelOfEducation"),
                "shareResultsWithFamily" to (o["shareResultsWithFamily"] ?: true), "coaching" to coaching)
        } + family.objs("placeholders").map { p ->
            val a = account(store, p)?.also { Members.signIn(it) }  // its loginToken: the parent switches to the child as to a member
            mapOf("placeholderId" to p["placeholderId"], "status" to "child", "isPlaceholder" to true, "memberId" to a?.get("id"),
                "loginToken" to a?.get("token"), "shareResultsWithFamily" to true, "coaching" to a?.let { RoutesMemberData.coachingTotals(store, it) },
                "firstname" to (p["firstname"] ?: Profile.get(p, "firstname")), "avatar" to p["avatar"],
                "levelOfEducationName" to Profile.get(p, "levelOfEducation"), "profilingInfos" to p["profile"])
        }
        return mapOf("familyCode" to family["code"], "familyAvatar" to family["avatar"], "name" to family["name"],
            "maxFamilyMembersCount" to 5, "invitationCodeLength" to (family["code"] as String).length, "members" to members)
    }
}

object RoutesFamily {
    fun routes(store: Store): List<Route> = listOf(
        Route("POST", "/createFamily") { r -> store.withMember(r) { m -> Families.create(store, m); Reply.ok(null) } },

        Route("POST", "/joinFamily") { r ->
            store.withMember(r) { m ->
                if (Families.join(store, m, r.obj["code"].str() ?: "")) Reply.ok(null) else Reply.error(400, "Ce code famille n'existe pas")
            }
        },

        // {avatar} for the family, or {members: [{placeholderId, firstname?, avatar?}]} for its placeholders.
        Route("POST", "/updateFamily") { r ->
            store.withMember(r) { m ->
                val family = Families.of(store, m) ?: return@withMember Reply.error(404, "Pas de famille")
                r.obj["avatar"]?.let { family["avatar"] = it.str() }
                (r.obj["members"] as? List<*>)?.filterIsInstance<Map<*, *>>()?.forEach { change ->
                    val p = family.objs("placeholders").firstOrNull { it["placeholderId"] == change["placeholderId"] } ?: return@forEach
                    change["firstname"]?.let { p["firstname"] = it.str() }
                    change["avatar"]?.let { p["avatar"] = it.str() }
                }
                Reply.ok(null)
            }
        },

        Route("POST", "/removeFromFamily") { r ->
            store.withMember(r) { m ->
                val family = Families.of(store, m) ?: return@withMember Reply.error(404, "Pas de famille")
                r.obj["placeholderId"]?.let { id -> family.objs("placeholders").removeAll { it["placeholderId"] == id } }
                r.obj["memberId"]?.let { id -> family.items("members").remove(id) }
                Reply.ok(null)
            }
        },
    )
}
