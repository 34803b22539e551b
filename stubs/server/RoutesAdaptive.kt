// Stand-in for the app's remote API (not the app's code): adaptive recommendations (AdaptiveApiWebService). Next steps
// per discipline come from the member's exerciseEnded events on each chapter's exercises (grade = GoodResponses /
// TotalGameplayItems): chapters never tried first (best), then weak ones (toReview), then the rest (toGoFurther);
// challenges are data/challenges.json, the next one being the first the member has no event for.
package com.jaldevan.balthazar.server

object RoutesAdaptive {
    /** The member's average grade (0..1) on the exercises of [chapterId], or null when never tried. */
    fun grade(store: Store, m: Obj, chapterId: Any?): Double? {
        val exercises = Content.list(store, "exercises").filter { it["chapterId"] == chapterId }.map { it["id"] }.toSet()
        val grades = m.objs("appevents").filter { it["eventType"] == "exerciseEnded" && it["contentId"] in exercises }.mapNotNull {
            val data = it["eventData"] as? Map<*, *>
            val total = data?.get("TotalGameplayItems").num()?.takeIf { t -> t > 0 } ?: return@mapNotNull null
            (data?.get("GoodResponses").num() ?: 0.0) / total
        }
        return if (grades.isEmpty()) null else grades.average()
    }

    private fun nextStep(store: Store, m: Obj, chapter: Obj, book: Any?): Map<String, Any?> {
        val g = grade(store, m, chapter["id"])
        val type = when { g == null -> "best"; g < 0.6 -> "toReview"; else -> "toGoFurther" }
        val irt = when { g == null || g < 0.4 -> "low"; g < 0.8 -> "medium"; else -> "high" }
        return mapOf("category" to chapter["id"], "categoryType" to "chapter", "appId" to book, "type" to type, "irtGroup" to irt,
            "score" to (g ?: 0.0), "nbLinks" to (chapter["children"] as? List<*>)?.size)
    }

    fun routes(store: Store): List<Route> = listOf(
        Route("GET", "adaptivenextsteps") { r ->
            store.withMember(r) { m ->
                val categories = Content.list(store, "categories")
                val order = listOf("best", "toReview", "toGoFurther")
                Reply.ok(categories.filter { it["contentType"] == "discipline" }.map { d ->
                    val steps = categories.filter { it["contentType"] == "chapter" && it["disciplineId"] == d["id"] }
                        .map { nextStep(store, m, it, d["appId"]) }.sortedBy { order.indexOf(it["type"]) }
                    val challenge = store.list("adaptiveChallenges").firstOrNull { c ->
                        c["discipline"] == d["id"] && m.objs("appevents").none { it["contentId"] == c["id"] }
                    }
                    mapOf("category" to d["id"], "nextSteps" to steps, "popularChapter" to steps.firstOrNull(),
                        "nextChallenge" to challenge?.let { mapOf("challenge" to it["id"], "discipline" to it["discipline"], "title" to it["title"]) })
                })
            }
        },

        Route("GET", "memberAdaptiveValues") { r -> store.withMember(r) { m -> Reply.ok(m.objs("adaptiveValues")) } },

        Route("POST", "multi-memberAdaptiveValues") { r ->
            store.withMember(r) { m ->
                val values = m.objs("adaptiveValues")
                for (p in r.array.filterIsInstance<Map<*, *>>()) {
                    values.removeAll { it["chapterCategoryId"] == p["chapterCategoryId"] }
                    values += keep(p).also { it["member"] = m["id"] }
                }
                Reply.ok(null)
            }
        },

        Route("GET", "adaptiveChallenges") { r -> store.withMember(r) { Reply.ok(store.list("adaptiveChallenges")) } },
    )
}
