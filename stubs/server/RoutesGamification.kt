// Stand-in for the app's remote API (not the app's code): gamification (GamificationApiWebService), computed from the
// app events each member posts, with the rules of data/gamification.json (and the profile's featureFlags): XP per event type, levels, streak of days
// (and its history, with the days streak freezes kept), bonuses earned per level and used (POST gaming/bonus/{id}/use),
// trophies reached at a count of events, rankings and a weekly pool per division.
package com.jaldevan.balthazar.server

import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAdjusters

object Gaming {
    fun rules(store: Store): Obj = store.obj("gamification")

    /** The profile's featureFlags: those of data/gamification.json, then the member's own (a featureFlags answer, then m["featureFlags"]). */
    fun featureFlags(store: Store, m: Obj): Map<String, Any?> =
        listOf(rules(store)["featureFlags"], Profile.get(m, "featureFlags"), m["featureFlags"])
            .flatMap { (it as? Map<*, *>).orEmpty().entries }.associate { it.key.toString() to it.value }

    @Suppress("UNCHECKED_CAST")
    fun rule(store: Store, key: String): List<Obj> = (rules(store)[key] as? List<Obj>).orEmpty()

    /** XP of one event (doubled while a doubleXp bonus is active at its date). */
    private fun xp(store: Store, m: Obj, e: Obj): Int {
        val rule = (rules(store)["xpRules"] as? Map<*, *>)?.get(e["eventType"]) as? Map<*, *> ?: return 0
        val data = e["eventData"] as? Map<*, *>
        var xp = rule["base"].num() ?: 0.0
        (rule["perParam"] as? Map<*, *>)?.forEach { (param, per) -> xp += (data?.get(param).num() ?: 0.0) * (per.num() ?: 0.0) }
        val at = parseDate(e["eventDate"])
        val doubled = at != null && m.objs("usedBonuses").any {
            it["type"] == "doubleXp" && parseDate(it["usedAt"])?.isAfter(at) == false && parseDate(it["expiresAt"])?.isAfter(at) == true
        }
        return xp.toInt() * if (doubled) 2 else 1
    }

    fun totalXp(store: Store, m: Obj, since: LocalDate? = null): Int = m.objs("appevents")
        .filter { since == null || dayOf(it["eventDate"])?.isBefore(since) == false }.sumOf { xp(store, m, it) }

    fun level(store: Store, xp: Int): Int = rule(store, "levels").filter { (it["xp"].num() ?: 0.0) <= xp }
        .maxOfOrNull { it["level"].num()!!.toInt() } ?: 1

    /** The days that used streak freezes keep (the day after each use) once they have come, with the freeze's id. */
    private fun frozenDays(m: Obj): Map<LocalDate, Any?> = m.objs("usedBonuses").filter { it["type"] == "streakFreeze" }
        .mapNotNull { b -> dayOf(b["usedAt"])?.plusDays(1)?.takeIf { !it.isAfter(LocalDate.now(ZoneOffset.UTC)) }?.let { it to b["id"] } }.toMap()

    /** Current and best runs of consecutive UTC days with events (a frozen day counts). */
    fun streaks(m: Obj): Pair<Int, Int> {
        val days = (m.objs("appevents").mapNotNull { dayOf(it["eventDate"]) } + frozenDays(m).keys).toSortedSet()
        var best = 0; var run = 0; var prev: LocalDate? = null
        for (d in days) { run = if (prev != null && prev.plusDays(1) == d) run + 1 else 1; best = maxOf(best, run); prev = d }
        val today = LocalDate.now(ZoneOffset.UTC)
        val current = if (prev != null && !prev.isBefore(today.minusDays(1))) run else 0
        return current to best
    }

    /** Trophies with the member's progress and winning date; a trophy's trigger is "model.eventType", as the app reads it. */
    fun trophies(store: Store, m: Obj): List<Map<String, Any?>> = rule(store, "trophies").map { t ->
        val events = m.objs("appevents").filter { it["eventType"] == t["appEventTypeTrigger"].toString().substringAfter('.') }.sortedBy { parseDate(it["eventDate"]) ?: Instant.MIN }
        val threshold = (t["threshold"].num() ?: 1.0).toInt()
        val won = parseDate(events.getOrNull(threshold - 1)?.get("eventDate"))
        t + mapOf("progress" to minOf(events.size, threshold), "winDate" to won?.let { WIN_DATE.format(it) })
    }

    fun bonuses(store: Store, m: Obj, level: Int): List<Map<String, Any?>> {
        val premium = m.objs("products").isNotEmpty()
        val earned = rule(store, "levels").filter { (it["level"].num() ?: 0.0) <= level }.flatMap {
            (it["freeBonuses"] as List<*>) + if (premium) it["premiumBonuses"] as List<*> else emptyList<Any?>()
        }
        return rule(store, "bonuses").map { b ->
            val used = m.objs("usedBonuses").filter { it["id"] == b["id"] }
            b + mapOf("count" to earned.count { it == b["id"] } - used.size, "expiresAt" to used.lastOrNull()?.get("expiresAt"))
        }
    }

    /** ApiGamingData. */
    fun data(store: Store, m: Obj, withHistory: Boolean = false): Map<String, Any?> {
        val xp = totalXp(store, m)
        val level = level(store, xp)
        val (streak, best) = streaks(m)
        val eventDays = m.objs("appevents").mapNotNull { dayOf(it["eventDate"]) }.toSet()
        val frozen = frozenDays(m) - eventDays
        val history = if (!withHistory) null else (eventDays + frozen.keys).toSortedSet()
            .map { mapOf("date" to WIN_DATE.format(it.atStartOfDay().toInstant(ZoneOffset.UTC)), "bonus" to frozen[it]) }
        val levels = rule(store, "levels").map { l ->
            val n = l["level"].num()!!.toInt()
            mapOf("level" to n, "xp" to l["xp"], "memberCount" to Members.all(store).count { level(store, totalXp(store, it)) == n },
                "freeBonuses" to (l["freeBonuses"] as List<*>).map { mapOf("id" to it, "winDate" to null) },
                "premiumBonuses" to (l["premiumBonuses"] as List<*>).map { mapOf("id" to it, "winDate" to null) })
        }
        return mapOf("level" to level, "xp" to xp, "streak" to streak, "bestStreak" to best, "streakHistory" to history,
            "bonusDetails" to bonuses(store, m, level), "levelDetails" to levels)
    }

    /** What the answer headers compare: level, XP, streak, trophies won. */
    fun snapshot(store: Store, m: Obj): Map<String, Any?> = data(store, m) +
        ("won" to trophies(store, m).filter { it["winDate"] != null }.map { it["id"] }.toSet())

    /** nomad-gaming-* and nomad-trophies headers after a post, against [before]. */
    fun headers(store: Store, m: Obj, before: Map<String, Any?>): Map<String, String> {
        val after = snapshot(store, m)
        val h = mutableMapOf("nomad-gaming-xp" to after["xp"].toString(), "nomad-gaming-level" to after["level"].toString(),
            "nomad-gaming-streak" to after["streak"].toString(),
            "nomad-gaming-new-level" to ((after["level"] as Int) > (before["level"] as Int)).toString(),
            "nomad-gaming-new-streak" to ((after["streak"] as Int) > (before["streak"] as Int)).toString())
        val won = (after["won"] as Set<*>) - (before["won"] as Set<*>)
        if (won.isNotEmpty()) h["nomad-trophies"] = won.joinToString(",")
        return h
    }

    /** A winning date (and a streak day) as the app reads it: ISO-8601 with millis and offset. */
    private val WIN_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").withZone(ZoneOffset.UTC)

    fun monday(): LocalDate = LocalDate.now(ZoneOffset.UTC).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
}

object RoutesGamification {
    private fun ordinal(n: Int) = if (n == 1) "1er" else "${n}e"

    fun routes(store: Store): List<Route> = listOf(
        // This year's trophies (won this year or not yet), and those won before.
        Route("GET", "trophies") { r ->
            store.withMember(r) { m ->
                val year = LocalDate.now(ZoneOffset.UTC).year
                val (thisYear, lastYear) = Gaming.trophies(store, m).partition { dayOf(it["winDate"])?.year?.let { y -> y >= year } ?: true }
                Reply.ok(mapOf("thisYear" to thisYear, "lastYear" to lastYear))
            }
        },

        // default: all-time XP; weekly: XP since Monday.
        Route("GET", "ranking") { r ->
            store.withMember(r) { m ->
                val type = r.query["type"] ?: "default"
                val since = if (type == "weekly") Gaming.monday() else null
                val ranked = Members.all(store).map { it to Gaming.totalXp(store, it, since) }.sortedByDescending { it.second }
                val rank = ranked.indexOfFirst { it.first === m } + 1
                Reply.ok(mapOf("type" to type, "rank" to rank, "rankDisplay" to ordinal(rank), "total" to ranked.size,
                    "headerContent" to "Tu es ${ordinal(rank)} sur ${ranked.size}", "moreButtonLabel" to "Voir tout",
                    "ranking" to ranked.map { (o, xp) -> mapOf("name" to o["displayName"], "label" to "$xp XP", "mediaId" to o["avatar"]) },
                    "rankingTypes" to Gaming.rules(store)["rankingTypes"],
                    "footer" to mapOf("content" to "Continue pour gagner des places !", "shareButtonLabel" to "Partager",
                        "shareText" to "Je suis ${ordinal(rank)} du classement !")))
            }
        },

        Route("GET", "gaming") { r -> store.withMember(r) { m -> Reply.ok(Gaming.data(store, m, r.intQuery("withStreakHistory") == 1)) } },

        Route("POST", "gaming/bonus/{id}/use") { r ->
            store.withMember(r) { m ->
                val bonus = Gaming.bonuses(store, m, Gaming.data(store, m)["level"] as Int).firstOrNull { it["id"] == r.params["id"] }
                    ?: return@withMember Reply.error(404, "Bonus inconnu")
                if ((bonus["count"] as Int) <= 0) return@withMember Reply.error(400, "Tu n'as plus ce bonus")
                val expires = iso(Instant.now().plusSeconds(((bonus["hours"].num() ?: 24.0) * 3600).toLong()))
                m.objs("usedBonuses") += mutableMapOf("id" to bonus["id"], "type" to bonus["type"], "usedAt" to now(), "expiresAt" to expires)
                Reply.ok(bonus + mapOf("count" to (bonus["count"] as Int) - 1, "expiresAt" to expires))
            }
        },

        // The weekly pool: the members of the caller's division (by level), by XP since Monday; first up, last down.
        Route("GET", "pool") { r ->
            store.withMember(r) { m ->
                val divisions = Gaming.rule(store, "divisions")
                fun division(o: Obj) = minOf(Gaming.level(store, Gaming.totalXp(store, o)) - 1, divisions.size - 1)
                val mine = division(m)
                val pool = Members.all(store).filter { division(it) == mine }
                    .map { it to Gaming.totalXp(store, it, Gaming.monday()) }.sortedByDescending { it.second }
                val ranks = pool.mapIndexed { i, (o, xp) ->
                    val move = when { pool.size > 1 && i == 0 && mine < divisions.size - 1 -> "up"; pool.size > 2 && i == pool.size - 1 && mine > 0 -> "down"; else -> "stay" }
                    mapOf("memberId" to o["id"], "displayName" to o["displayName"], "avatarId" to o["avatar"], "displayPosition" to i + 1,
                        "move" to move, "isLastOfMove" to (i == 0 && move == "up"), "statLabel" to "$xp XP")
                }
                val end = Gaming.monday().plusDays(7).atStartOfDay().toInstant(ZoneOffset.UTC)
                Reply.ok(mapOf("memberId" to m["id"], "divisionName" to divisions[mine]["title"], "icon" to divisions[mine]["icon"],
                    "positionInPool" to pool.indexOfFirst { it.first === m } + 1, "positionIndicator" to ordinal(pool.indexOfFirst { it.first === m } + 1),
                    "secondsLeft" to (end.epochSecond - Instant.now().epochSecond), "ranks" to ranks, "labels" to Gaming.rules(store)["poolLabels"],
                    "divisions" to divisions, "emptyTitle" to "Pas encore d'adversaires", "emptyIcon" to divisions[mine]["icon"]))
            }
        },
    )
}
