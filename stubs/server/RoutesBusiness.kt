// Stand-in for the app's remote API (not the app's code): schools and events (BusinessApiWebService), from
// data/business.json. My future boxes list their sponsors in full; a box with matchMyWishedDomains keeps the sponsors
// of the domains the member wished (profile answer "wishedDomains"), all of them when it wished none.
package com.jaldevan.balthazar.server

import java.time.LocalDate
import java.time.ZoneOffset

object RoutesBusiness {
    private fun business(store: Store) = store.obj("business")

    @Suppress("UNCHECKED_CAST")
    private fun list(store: Store, key: String): List<Obj> = (business(store)[key] as? List<Obj>).orEmpty()

    private fun sponsor(store: Store, id: Any?) = list(store, "sponsors").firstOrNull { it["id"] == id }

    /** An event with dates relative to today (daysFromNow at 09:00 UTC, lasting durationHours). */
    private fun event(e: Obj): Map<String, Any?> {
        val start = LocalDate.now(ZoneOffset.UTC).plusDays((e["daysFromNow"].num() ?: 0.0).toLong()).atTime(9, 0).toInstant(ZoneOffset.UTC)
        return e + mapOf("dateStart" to iso(start), "dateEnd" to iso(start.plusSeconds(((e["durationHours"].num() ?: 1.0) * 3600).toLong())))
    }

    private fun box(store: Store, m: Obj, box: Map<*, *>): Map<String, Any?> {
        val wished = (Profile.get(m, "wishedDomains") as? List<*>) ?: listOfNotNull(Profile.get(m, "wishedDomains"))
        val children = (box["children"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>().mapNotNull { child ->
            if (child["contentType"] == "sponsors") sponsor(store, child["id"])?.takeIf { s ->
                box["matchMyWishedDomains"] != true || wished.isEmpty() ||
                    (s["domains"] as? List<*>).orEmpty().any { (it as Map<*, *>)["id"] in wished }
            } else box(store, m, child)
        }
        return box.entries.associate { it.key.toString() to it.value } + ("children" to children)
    }

    fun routes(store: Store): List<Route> = listOf(
        Route("GET", "sponsorinfos/{id}") { r ->
            store.withMember(r) { sponsor(store, r.params["id"])?.let { Reply.ok(it) } ?: Reply.error(404, "École inconnue") }
        },
        Route("GET", "/schoolBasket") { r -> store.withMember(r) { Reply.ok(list(store, "sponsors").filter { it["schoolBasket"] == true }) } },
        Route("GET", "/myfuture") { r -> store.withMember(r) { m -> Reply.ok(box(store, m, business(store)["myfuture"] as Map<*, *>)) } },
        Route("GET", "events") { r -> store.withMember(r) { Reply.ok(list(store, "events").map { event(it) }.sortedBy { it["dateStart"] as String }) } },
        Route("GET", "events/{id}") { r ->
            store.withMember(r) { list(store, "events").firstOrNull { it["id"] == r.params["id"] }?.let { Reply.ok(event(it)) } ?: Reply.error(404, "Événement inconnu") }
        },
        // The press kiosk page (the app configuration's kiosqueUrl, opened in the kiosk web view).
        Route("GET", "/kiosque") { Reply.file("<html><body><h1>Kiosque</h1><p>La presse du jour</p></body></html>".toByteArray(), "text/html; charset=utf-8") },
    )
}
