// Stand-in for the app's remote API (not the app's code): the endpoints of LocalServer, one file per area
// (RoutesUser, RoutesProfiling, RoutesFamily, RoutesContent, RoutesMemberData, RoutesGamification, RoutesAdaptive,
// RoutesBusiness, RoutesLibrary, RoutesSearch), each entry (method, path as the app's Retrofit interfaces write it) -> handler over
// the store. Paths are matched without the base URL's path, so "profile" and "/profile" are the same route.
//
// Seed data (stubs/server/data):
//   camille@example.com / camille123   student, profiling done, free (token local-member-token)
//   nouveau@example.com / nouveau123   profiling not done: /profile answers 409 until the profiling form is complete
//   parent@example.com  / parent123    parent, profiling done, family LOCALFAM1 with Camille
//   voucher code LOCAL-PLUS-2024 (POST /activateVoucher {code}, or giftCode at sign-up / /redeemGiftCode): a year of
//   access, shown in /profile productsDetails; without it every member stays unpaid.
// Passwords are stored as PBKDF2 hashes; sent mails (forgotten password, parent e-mail) go to the "outbox" store entry.
package com.jaldevan.balthazar.server

import java.security.SecureRandom
import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.UUID

typealias Obj = MutableMap<String, Any?>

object Routes {
    fun all(store: Store): List<Route> =
        RoutesUser.routes(store) + RoutesProfiling.routes(store) + RoutesFamily.routes(store) +
            RoutesContent.routes(store) + RoutesMemberData.routes(store) + RoutesGamification.routes(store) +
            RoutesAdaptive.routes(store) + RoutesBusiness.routes(store) + RoutesLibrary.routes(store) + RoutesSearch.routes(store)
}

/** Runs [handler] for the member whose token the request carries (under the store's lock), else answers 401. */
internal fun Store.withMember(r: Request, handler: (Obj) -> Reply): Reply = synchronized(this) {
    val m = member(r) ?: return Reply.error(401, "missing or unknown member token")
    handler(m)
}

/** Runs [handler] under the store's lock. */
internal fun Store.locked(handler: () -> Reply): Reply = synchronized(this) { handler() }

/** The store entry [key] as a JSON object (created empty). */
@Suppress("UNCHECKED_CAST")
internal fun Store.obj(key: String): Obj = data.getOrPut(key) { mutableMapOf<String, Any?>() } as Obj

/** The list under [key] of this object (created empty). */
@Suppress("UNCHECKED_CAST")
internal fun Obj.items(key: String): MutableList<Any?> = getOrPut(key) { mutableListOf<Any?>() } as MutableList<Any?>

/** The objects of the list under [key] of this object (created empty). */
@Suppress("UNCHECKED_CAST")
internal fun Obj.objs(key: String): MutableList<Obj> = items(key) as MutableList<Obj>

/** A mutable deep copy of a JSON value read from a request, safe to keep in the store. */
@Suppress("UNCHECKED_CAST")
internal fun keep(v: Map<*, *>): Obj = Json.copy(v) as Obj

internal fun Any?.str(): String? = when (this) {
    null -> null
    is String -> this
    is Double -> if (this == Math.rint(this)) toLong().toString() else toString()
    else -> toString()
}

internal fun Any?.num(): Double? = (this as? Number)?.toDouble() ?: (this as? String)?.toDoubleOrNull()

internal fun newId(prefix: String) = prefix + "-" + UUID.randomUUID().toString().substring(0, 8)

private val random = SecureRandom()

/** A random URL-safe token of [bytes] bytes. */
internal fun randomToken(bytes: Int = 24): String =
    Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(bytes).also { random.nextBytes(it) })

/** ISO-8601 UTC always with milliseconds (Instant.toString drops them when zero), as the app's date parsers need. */
internal fun iso(t: Instant): String = ISO_MILLIS.format(t)

private val ISO_MILLIS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)

internal fun now(): String = iso(Instant.now())

/** Parses the date forms the app writes (ISO-8601 with or without offset or millis, "…+0100"). */
internal fun parseDate(s: Any?): Instant? {
    val text = s as? String ?: return null
    runCatching { return Instant.parse(text) }
    runCatching { return OffsetDateTime.parse(text).toInstant() }
    runCatching { return OffsetDateTime.parse(text, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ")).toInstant() }
    runCatching { return OffsetDateTime.parse(text, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ")).toInstant() }
    runCatching { return LocalDate.parse(text.take(10)).atStartOfDay().toInstant(ZoneOffset.UTC) }
    return null
}

/** The UTC day of a date string, or null. */
internal fun dayOf(s: Any?): LocalDate? = parseDate(s)?.atZone(ZoneOffset.UTC)?.toLocalDate()

/** The query parameter as an Int filter (null when absent). */
internal fun Request.intQuery(name: String): Int? = query[name]?.toIntOrNull()
