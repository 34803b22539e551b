// Stand-in for the app's remote API (not the app's code): what each member posts and reads back
// (MemberDataApiWebService, PlanningApiWebService, PreferencesApiWebService): app events, progressions, coaching stats,
// favorites, plannings, preferences. Kept on the member (m["appevents"], m["progressions"], ...).
package com.jaldevan.balthazar.server

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.temporal.TemporalAdjusters

object RoutesMemberData {
    /** The coaching totals of [m]: minutes overall and this week (from the stats it posted), and its weekly objective. */
    fun coachingTotals(store: Store, m: Obj): Map<String, Any?> {
        val monday = LocalDate.now(ZoneOffset.UTC).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
        val stats = m.objs("coachingstats").filter { it["isTotal"] != true }
        val objective = Profile.get(m, "objective").let { o -> store.list("objectives").firstOrNull { it["id"] == o || it["value"] == o } }
        return mapOf("totalInMinutes" to stats.sumOf { it["minutes"].num() ?: 0.0 }.toLong(),
            "totalInMinutesThisWeek" to stats.filter { dayOf(it["historyDate"])?.isBefore(monday) == false }.sumOf { it["minutes"].num() ?: 0.0 }.toLong(),
            "objectiveMinutesPerWeek" to (objective?.get("minutesPerWeek").num() ?: 0.0).toLong(), "objectiveValue" to objective?.get("value"))
    }

    @Suppress("UNCHECKED_CAST")
    private fun definitions(store: Store): List<Map<*, *>> = (store.obj("preferences")["preferences"] as? List<Map<*, *>>).orEmpty()

    /** The member's preference values, the definitions' defaults until it sets them. */
    @Suppress("UNCHECKED_CAST")
    fun preferenceValues(store: Store, m: Obj): Obj =
        m.getOrPut("preferenceValues") { definitions(store).associate { it["name"].toString() to it["default"] }.toMutableMap() } as Obj

    /** Adds or replaces (same [key] values) each posted object in the member's list [list]. */
    private fun upsert(m: Obj, list: String, posted: List<Any?>, vararg key: String) {
        val items = m.objs(list)
        for (p in posted.filterIsInstance<Map<*, *>>()) {
            val o = keep(p).also { it["member"] = m["id"] }
            if (key.isNotEmpty()) items.removeAll { old -> key.all { old[it] == o[it] } }
            items += o
        }
    }

    fun routes(store: Store): List<Route> = listOf(
        // The days posted plus one total (isTotal) computed from them.
        Route("GET", "/coachingstats") { r ->
            store.withMember(r) { m ->
                val t = coachingTotals(store, m)
                Reply.ok(m.objs("coachingstats") + mapOf("isTotal" to true, "member" to m["id"], "totalInMinutes" to t["totalInMinutes"],
                    "totalInMinutesThisWeek" to t["totalInMinutesThisWeek"], "minutesPerWeek" to t["objectiveMinutesPerWeek"],
                    "objectiveValue" to t["objectiveValue"], "streak" to Gaming.data(store, m)["streak"], "minutes" to 0))
            }
        },
        Route("POST", "/coachingstats") { r -> store.withMember(r) { m -> upsert(m, "coachingstats", listOf(r.obj), "historyDate", "appId"); Reply.ok(null) } },
        Route("POST", "/multi-coachingstats") { r -> store.withMember(r) { m -> upsert(m, "coachingstats", r.array, "historyDate", "appId"); Reply.ok(null) } },
        Route("GET", "/objectives") { Reply.ok(store["objectives"]) },

        Route("GET", "/favorites") { r -> store.withMember(r) { m -> Reply.ok(m.objs("favorites")) } },
        Route("POST", "/favorites") { r ->
            store.withMember(r) { m ->
                val favorites = m.objs("favorites")
                val existing = favorites.firstOrNull { it["contextId"] == r.obj["contextId"] && it["contentType"] == r.obj["contentType"] }
                Reply.ok(existing ?: keep(r.obj).also { it["id"] = newId("favorite"); favorites += it })
            }
        },
        Route("DELETE", "/favorites/{favoriteId}") { r ->
            store.withMember(r) { m ->
                if (m.objs("favorites").removeAll { it["id"] == r.params["favoriteId"] }) Reply.ok(null) else Reply.error(404, "Favori inconnu")
            }
        },

        Route("GET", "appevents") { r -> store.withMember(r) { m -> Reply.ok(m.objs("appevents")) } },
        // Events count for gaming and trophies: the answer's headers tell the app what changed.
        Route("POST", "multi-appevents") { r ->
            store.withMember(r) { m ->
                val before = Gaming.snapshot(store, m)
                upsert(m, "appevents", r.array)
                Reply.ok(null).withHeaders(Gaming.headers(store, m, before))
            }
        },

        Route("GET", "progressionsv2") { r -> store.withMember(r) { m -> Reply.ok(m.objs("progressions")) } },
        // One progression per (contentId, type); an older userUpdatedAt does not replace a newer one. Progressions earn
        // nothing, so the answer has no gaming headers (sent with the events, its older values could come last).
        Route("POST", "multi-progressionsv2") { r ->
            store.withMember(r) { m ->
                val items = m.objs("progressions")
                val fresh = r.array.filterIsInstance<Map<*, *>>().filter { p ->
                    val old = items.firstOrNull { it["contentId"] == p["contentId"] && it["type"] == p["type"] }
                    old == null || (parseDate(p["userUpdatedAt"]) ?: java.time.Instant.MAX) >= (parseDate(old["userUpdatedAt"]) ?: java.time.Instant.MIN)
                }
                upsert(m, "progressions", fresh, "contentId", "type")
                // A sponsored category's terms accepted (CustomerCGUViewModel): its sponsor leaves the member's
                // customerPopupOptin list, so the popin is not shown again.
                fresh.filter { it["type"] == "sponsoredCategory" }.forEach { p ->
                    val sponsor = (p["data"] as? Map<*, *>)?.get("sponsorId")
                    (Profile.get(m, "customerPopupOptin") as? List<*>)?.let { Profile.set(m, "customerPopupOptin", it - sponsor) }
                }
                Reply.ok(null)
            }
        },

        Route("GET", "/planningAssessments") { r -> store.withMember(r) { m -> Reply.ok(m.objs("plannings")) } },
        Route("POST", "/planningAssessments") { r ->
            store.withMember(r) { m ->
                val posted = r.array.filterIsInstance<Map<*, *>>().map { p -> keep(p).also { if (it["uuid"] == null) it["uuid"] = newId("planning") } }
                upsert(m, "plannings", posted, "uuid")
                Reply.ok(null)
            }
        },
        Route("DELETE", "/planningAssessments/{uuid}") { r ->
            store.withMember(r) { m ->
                if (m.objs("plannings").removeAll { it["uuid"] == r.params["uuid"] }) Reply.ok(null) else Reply.error(404, "Planning inconnu")
            }
        },

        // The definitions; the member's values are in /profile memberPreferences (defaults until it sets them).
        Route("GET", "/preferences") { r -> store.withMember(r) { Reply.ok(store["preferences"]) } },
        Route("POST", "/preferences") { r ->
            store.withMember(r) { m ->
                val defs = definitions(store)
                val values = preferenceValues(store, m)
                for ((k, v) in r.obj) {
                    val def = defs.firstOrNull { it["name"] == k } ?: return@withMember Reply.error(400, "Préférence inconnue : $k")
                    if (def["locked"] == true) return@withMember Reply.error(403, "Préférence verrouillée : $k")
                    values[k] = v
                }
                Reply.ok(null)
            }
        },
    )
}
