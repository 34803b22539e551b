// Stand-in for the app's remote API (not the app's code): the content search service the search client stand-in
// (stubs/com/algolia) talks to, over the course of data/content.json. One index, "content": its posts and exercises
// whose title or excerpt holds the query (case ignored), each hit named after its parent category (the hit's fields
// as SearchResultAlgoliaDto reads them), with the disciplines as facet.
package com.jaldevan.balthazar.server

object RoutesSearch {
    fun routes(store: Store): List<Route> = listOf(
        Route("GET", "/1/indexes") { Reply.ok(mapOf("items" to listOf(mapOf("name" to "content")))) },
        Route("POST", "/1/indexes/{name}/query") { r ->
            store.locked {
                val words = r.obj["query"].str().orEmpty().lowercase()
                val categories = Content.list(store, "categories")
                fun parentOf(id: Any?) = categories.firstOrNull { c -> (c["children"] as? List<*>).orEmpty().any { (it as? Map<*, *>)?.get("id") == id } }
                val hits = (Content.list(store, "posts").map { it to "post" } + Content.list(store, "exercises").map { it to "exercise" })
                    .filter { (c, _) -> words.isNotEmpty() && listOf(c["title"], c["excerpt"]).any { it.str()?.lowercase()?.contains(words) == true } }
                    .mapNotNull { (c, type) ->
                        val parent = parentOf(c["id"]) ?: return@mapNotNull null
                        val discipline = categories.firstOrNull { it["id"] == parent["disciplineId"] }
                        mapOf("objectID" to c["id"], "title" to c["title"], "type" to "content", "contentId" to c["id"],
                            "contentType" to type, "contentTypeTitle" to (if (type == "post") "Cours" else "Quiz"),
                            "parentTitle" to parent["title"], "disciplineFieldTitle" to discipline?.get("title"),
                            "appInfos" to listOf(mapOf("appId" to c["libraryBookId"], "parentId" to parent["id"], "metaShortTitle" to parent["title"])))
                    }
                val facets = mapOf("disciplineFieldTitle" to hits.groupingBy { it["disciplineFieldTitle"].str().orEmpty() }.eachCount())
                Reply.ok(mapOf("hits" to hits, "nbHits" to hits.size, "facets" to facets))
            }
        },
    )
}
