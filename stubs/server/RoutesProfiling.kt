// Stand-in for the app's remote API (not the app's code): the member profile and the profiling forms
// (ProfilingApiWebService). The form is data/profiling.json: steps whose "next" rules pick the following step from
// the answers ({field, equals, goto}, the first matching rule wins; no rule left: the end).
package com.jaldevan.balthazar.server

/** A member's profile fields: answers in m["profile"], plus fields computed from the account, products, family. */
object Profile {
    @Suppress("UNCHECKED_CAST")
    fun answers(m: Obj): MutableList<Obj> = m.objs("profile")

    fun get(m: Obj, name: String): Any? = answers(m).firstOrNull { it["name"] == name }?.get("value")

    fun set(m: Obj, name: String, value: Any?, label: String? = null) {
        val list = answers(m)
        val old = list.firstOrNull { it["name"] == name }
        list.remove(old)
        list += mutableMapOf("name" to name, "label" to (label ?: old?.get("label") ?: name), "value" to value,
            "valueId" to (value as? String))
        m["updatedAt"] = now()
    }

    /** GET /profile: the account fields first, then the answers (shown by their options' names, valueId the answer), products, family and preferences. */
    fun fields(store: Store, m: Obj): List<Map<String, Any?>> {
        fun f(name: String, label: String, value: Any?) = mapOf("name" to name, "label" to label, "value" to value, "valueId" to null)
        val form = Profiling.steps(store).flatMap { (it["fields"] as? List<*>).orEmpty() }.filterIsInstance<Map<*, *>>()
        val products = m.objs("products").map { p ->
            val expired = parseDate(p["expiresAt"])?.isBefore(java.time.Instant.now()) ?: false
            p + ("expired" to expired)
        }
        return listOf(
            f("memberId", "Identifiant", m["id"]), f("firstname", "Prénom", m["firstname"]), f("lastname", "Nom", m["lastname"]),
            f("email", "E-mail", m["email"]), f("birthdate", "Date de naissance", (m["birthdate"] as? String)?.substringBefore("T")),
            f("displayName", "Pseudo", m["displayName"]), f("avatar", "Avatar", m["avatar"]) + ("valueId" to m["avatar"]),  // the app reads the media id
        ) + answers(m).filter { it["name"] !in COMPUTED }.map { a -> a + ("value" to Profiling.shown(form.firstOrNull { it["name"] == a["name"] }, a["value"])) } + listOf(
            f("productsDetails", "Abonnements", products),
            f("products", "Produits", products.filter { it["expired"] == false }.joinToString(", ") { "${it["product"]}" }.ifEmpty { null }),
            f("family", "Famille", Families.json(store, m)),
            f("memberPreferences", "Préférences", RoutesMemberData.preferenceValues(store, m)),
            f("userContent", "Contenus ajoutés", userContent(store, m)),
            f("featureFlags", "Fonctions", Gaming.featureFlags(store, m)),
        )
    }

    /** The books of the library's "main" box (the member's main content), then the books the member added. */
    @Suppress("UNCHECKED_CAST")
    fun userContent(store: Store, m: Obj): List<Map<String, Any?>> {
        val library = store.obj("library")
        val books = (library["books"] as? List<Obj>).orEmpty()
        val main = (library["boxes"] as? List<Obj>).orEmpty().filter { it["type"] == "main" }
            .flatMap { (it["children"] as? List<Map<*, *>>).orEmpty().map { c -> c["id"] } }
        fun entry(id: Any?, type: String) = books.firstOrNull { it["id"] == id }?.let { b ->
            mapOf("id" to id, "type" to type, "name" to b["metaTitle"], "unlockedByProducts" to (b["unlockedByProducts"] ?: emptyList<Any?>()),
                "extraContent" to (b["extraContent"] ?: false))
        }
        return main.mapNotNull { entry(it, "mainContent") } + m.items("addedApps").filter { it !in main }.mapNotNull { entry(it, "added") }
    }

    private val COMPUTED = setOf("memberId", "firstname", "lastname", "email", "birthdate", "displayName", "avatar",
        "productsDetails", "products", "family", "memberPreferences", "userContent", "featureFlags")

    /** Account fields posted to a profile update go to the account; the rest are answers (labelled as posted, else by [labels]). */
    fun update(m: Obj, values: Map<String, Any?>, labels: Map<Any?, String?> = emptyMap()) {
        for ((k, v) in values) {
            val value = (v as? Map<*, *>)?.let { it["value"] } ?: v
            if (k in setOf("firstname", "lastname", "birthdate", "displayName", "avatar")) m[k] = value.str()
            else if (k == "email") value.str()?.let { m["email"] = it.trim().lowercase() }
            else set(m, k, value, (v as? Map<*, *>)?.get("label").str() ?: labels[k])
        }
        m["updatedAt"] = now()
    }
}

/** The profiling form: its steps, the path the answers choose, completeness. */
object Profiling {
    fun form(store: Store): Obj = store.obj("profiling")

    @Suppress("UNCHECKED_CAST")
    fun steps(store: Store, key: String = "steps"): List<Obj> = (form(store)[key] as? List<Obj>).orEmpty()

    /** The step after [step] for the answers [answer] gives, or null at the end. */
    fun next(step: Obj, answer: (String) -> Any?): String? {
        for (rule in (step["next"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>()) {
            val field = rule["field"] as? String
            if (field == null || answer(field).str() == rule["equals"].str()) return rule["goto"] as? String
        }
        return null
    }

    /** The ids of the steps the member's answers lead through, from the first. */
    fun path(steps: List<Obj>, answer: (String) -> Any?): List<String> {
        val ids = mutableListOf<String>()
        var step = steps.firstOrNull()
        while (step != null && step["id"] !in ids) {
            ids += step["id"] as String
            step = next(step, answer)?.let { id -> steps.firstOrNull { it["id"] == id } }
        }
        return ids
    }

    /** The first step on the path with a required field left unanswered, or null when the profiling is complete. */
    fun firstMissing(steps: List<Obj>, answer: (String) -> Any?): Obj? = path(steps, answer)
        .map { id -> steps.first { it["id"] == id } }
        .firstOrNull { step -> (step["fields"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>().any { field ->
            (field["validation"] as? List<*>).orEmpty().any { (it as? Map<*, *>)?.get("required") == true } &&
                answer(field["name"] as String).str().isNullOrBlank()
        } }

    fun isComplete(store: Store, m: Obj) = firstMissing(steps(store)) { Profile.get(m, it) } == null

    /** ApiFormNextStep for [step] (null: the end), fields carrying the member's current values. */
    fun reply(store: Store, steps: List<Obj>, step: Obj?, previous: String?, answer: (String) -> Any?): Reply {
        val index = step?.let { steps.indexOf(it) } ?: steps.size
        val fields = (step?.get("fields") as? List<*>)?.filterIsInstance<Map<*, *>>()?.map { it + ("memberValue" to answer(it["name"] as String)) }
        return Reply.ok(mapOf("isEnd" to (step == null), "numberOfSteps" to path(steps, answer).size, "previousStep" to previous,
            "profilingId" to form(store)["id"],
            "step" to step?.let { mapOf("id" to it["id"], "index" to index, "name" to it["name"], "title" to it["title"], "fields" to fields) }))
    }

    /**
     * One call of the step-by-step form: stores the posted step's answers into [target], then answers the step the
     * answers lead to (or the one asked by goBackTo); at the end (or isEnd) the first unanswered step, else the end; a first
     * call on a complete profiling (the app makes it only to edit the profiling: sign-in of a profiled member goes to the
     * main screen) its first step, the answers filled in.
     */
    fun nextStep(store: Store, steps: List<Obj>, target: Obj, body: Map<String, Any?>, withRecap: Boolean = false): Reply {
        val answer: (String) -> Any? = { Profile.get(target, it) }
        val goBackTo = body["goBackTo"].str()
        if (goBackTo != null) {
            val step = steps.firstOrNull { it["id"] == goBackTo } ?: return Reply.error(400, "Étape inconnue")
            val path = path(steps, answer)
            return reply(store, steps, step, path.getOrNull(path.indexOf(goBackTo) - 1), answer)
        }
        val posted = body["step"] as? Map<*, *>
        val stepId = posted?.get("id").str()
        if (stepId != null) {
            val step = steps.firstOrNull { it["id"] == stepId } ?: return Reply.error(400, "Étape inconnue")
            (posted?.get("memberValues") as? Map<*, *>)?.forEach { (k, v) ->
                val value = (v as? Map<*, *>)?.get("value") ?: v
                Profile.set(target, k.toString(), value, (v as? Map<*, *>)?.get("label").str())
            }
            firstMissingIn(step, answer)?.let { return Reply.error(400, it) }
            val next = next(step, answer)?.let { id -> steps.firstOrNull { it["id"] == id } }
            if (next != null && body["isEnd"] != true) return reply(store, steps, next, stepId, answer)
        }
        val missing = firstMissing(steps, answer)
        if (stepId == null && missing == null && body["isEnd"] != true) return reply(store, steps, steps.firstOrNull(), null, answer)
        if (withRecap && stepId != null && missing == null && body["isEnd"] != true) return recap(store, steps, answer)
        if (missing == null) target["profilingSubmittedAt"] = now()
        return reply(store, steps, missing, stepId, answer)
    }

    /** The recap step, after the step that completes the profiling: every answered field on the path, its value shown by its option's name. */
    private fun recap(store: Store, steps: List<Obj>, answer: (String) -> Any?): Reply {
        val path = path(steps, answer)
        val entries = path.flatMap { id ->
            (steps.first { it["id"] == id }["fields"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>().map { field ->
                mapOf("label" to field["label"], "name" to field["name"], "stepId" to id, "isUserField" to false,
                    "value" to shown(field, answer(field["name"] as String)))
            }
        }
        return Reply.ok(mapOf("isEnd" to false, "numberOfSteps" to path.size + 1, "previousStep" to path.lastOrNull(),
            "profilingId" to form(store)["id"], "step" to mapOf("id" to null, "index" to steps.size, "name" to "recap",
                "title" to "Récapitulatif", "fields" to emptyList<Any?>(), "recap" to entries)))
    }

    /** [value] of the form's [field] in words: its option's name, else the value itself. */
    fun shown(field: Map<*, *>?, value: Any?): Any? = (field?.get("options") as? List<*>).orEmpty().filterIsInstance<Map<*, *>>()
        .firstOrNull { it["value"].str() == value.str() }?.get("name") ?: value

    /** The message of the first required field of [step] left empty. */
    private fun firstMissingIn(step: Obj, answer: (String) -> Any?): String? =
        (step["fields"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>().firstNotNullOfOrNull { field ->
            (field["validation"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>()
                .firstOrNull { it["required"] == true && answer(field["name"] as String).str().isNullOrBlank() }?.get("message").str()
        }
}

object RoutesProfiling {
    fun routes(store: Store): List<Route> = listOf(
        // 409 until the profiling form is complete (the app then resends its local answers to /autoUpdateMemberProfiling).
        Route("GET", "/profile") { r ->
            store.withMember(r) { m ->
                if (!Profiling.isComplete(store, m)) Reply.error(409, "Profilage incomplet")
                else Reply.ok(Profile.fields(store, m))
            }
        },

        Route("POST", "/memberProfile") { r -> store.withMember(r) { m -> Profile.update(m, r.obj); Reply.ok(Profile.fields(store, m)) } },

        Route("POST", "/autoUpdateMemberProfiling") { r ->
            store.withMember(r) { m -> Profile.update(m, r.obj); Reply.ok(mapOf("complete" to Profiling.isComplete(store, m))) }
        },

        Route("POST", "/profilingNextStep") { r -> store.withMember(r) { m -> Profiling.nextStep(store, Profiling.steps(store), m, r.obj, withRecap = true) } },

        // Family placeholders (children without an account) have their own answers; add creates one on its first call.
        Route("POST", "/addFamilyPlaceholderNextStep") { r ->
            store.withMember(r) { m ->
                val family = Families.of(store, m) ?: Families.create(store, m)
                val placeholders = family.objs("placeholders")
                val current = placeholders.lastOrNull { it["profilingSubmittedAt"] == null }
                    ?: mutableMapOf<String, Any?>("placeholderId" to newId("placeholder"), "profile" to mutableListOf<Any?>()).also { placeholders += it }
                Profiling.nextStep(store, Profiling.steps(store, "placeholderSteps"), current, r.obj)
            }
        },

        Route("POST", "/updateFamilyPlaceholderNextStep") { r ->
            store.withMember(r) { m ->
                val placeholder = Families.of(store, m)?.objs("placeholders")?.firstOrNull { it["placeholderId"] == r.obj["placeholderId"] }
                    ?: return@withMember Reply.error(404, "Enfant inconnu")
                Profiling.nextStep(store, Profiling.steps(store, "placeholderSteps"), placeholder, r.obj)
            }
        },

        Route("GET", "/updateUserProfilingForm") { r ->
            store.withMember(r) { m ->
                val fields = Profiling.form(store)["updateUserForm"] as? List<*>
                Reply.ok(fields.orEmpty().filterIsInstance<Map<*, *>>().map { it + ("memberValue" to m[it["name"] as String]) })
            }
        },

        Route("POST", "/updateUserProfiling") { r ->
            store.withMember(r) { m ->
                val email = r.obj["email"].str()?.trim()?.lowercase()
                if (email != null && Members.byEmail(store, email).let { it != null && it !== m })
                    return@withMember Reply.error(400, "Un compte existe déjà avec cet e-mail")
                Profile.update(m, r.obj - "forceCheckEmail")
                Reply.ok(Members.userJson(store, m))
            }
        },

        Route("GET", "/confirmLeadData") { r ->
            store.withMember(r) { m ->
                val step = Profiling.form(store)["leadForm"] as Map<*, *>
                val fields = (step["fields"] as List<*>).filterIsInstance<Map<*, *>>()
                    .map { it + ("memberValue" to (m[it["name"] as String] ?: Profile.get(m, it["name"] as String))) }
                Reply.ok(step + ("fields" to fields) + ("index" to 0))
            }
        },

        // The lead form's validation rules, as at sign-up; the answers keep the form's labels.
        Route("POST", "/confirmLeadData") { r ->
            store.withMember(r) { m ->
                val fields = ((Profiling.form(store)["leadForm"] as Map<*, *>)["fields"] as List<*>).filterIsInstance<Map<*, *>>()
                RoutesUser.invalid(fields, r.obj)?.let { return@withMember it }
                Profile.update(m, r.obj, fields.associate { it["name"] to it["label"].str() })
                m.items("leads") += mapOf("source" to "confirmLeadData", "values" to r.obj, "at" to now())
                Reply.ok(Members.userJson(store, m))
            }
        },

        Route("GET", "/profilings") { Reply.ok(Profiling.form(store)["externalApps"]) },

        // Sent without a member token: the lead is kept with the caller's e-mail.
        Route("POST", "/externalAppLeads") { r ->
            store.locked { store.list("leads") += keep(r.obj).also { it["at"] = now() }; Reply.ok(null) }
        },
    )
}
