// Stand-in for the app's remote API (not the app's code): the course content (ContentApiWebService), read from
// data/content.json and data/contentExam.json (categories: menu > disciplines > chapters > sub-chapters > posts and exercises; exercise items;
// media whose "file" is served from data/files under /files/NAME).
package com.jaldevan.balthazar.server

import java.io.File

object Content {
    fun of(store: Store): Obj = store.obj("content")

    @Suppress("UNCHECKED_CAST")
    fun list(store: Store, key: String): List<Obj> =
        (of(store)[key] as? List<Obj>).orEmpty() + (store.obj("contentExam")[key] as? List<Obj>).orEmpty()  // + exam prep, surveys, adventure

    /** Items of the library book asked for (all when none is asked); categories name their book in appId. */
    fun forBook(items: List<Obj>, r: Request, key: String = "libraryBookId"): List<Obj> {
        val book = r.query["libraryBookId"] ?: return items
        return items.filter { it[key] == null || it[key] == book }
    }

    /** A medium as ApiMedia: its file's absolute URL on this server. */
    fun media(m: Obj, r: Request): Map<String, Any?> {
        val url = (m["file"] as? String)?.let { "${r.root}/files/$it" } ?: m["url"]
        return m + mapOf("url" to url, "urlCompressed" to url, "urlCompressedFallback" to url,
            "appThumbnailUrl" to if (m["type"] == "image") url else null)
    }

    /** Whether the caller holds a valid product (locked categories open up then). */
    fun premium(store: Store, r: Request): Boolean = store.member(r)?.objs("products")
        ?.any { parseDate(it["expiresAt"])?.isAfter(java.time.Instant.now()) ?: true } ?: false

    private val MIME = mapOf("png" to "image/png", "jpg" to "image/jpeg", "mp4" to "video/mp4", "pdf" to "application/pdf",
        "mp3" to "audio/mpeg", "json" to "application/json")

    fun file(store: Store, name: String): Reply {
        if (!Regex("[A-Za-z0-9._-]+").matches(name) || name.startsWith(".")) return Reply.error(400, "bad file name")
        val f = File(store.dataDir, "files/$name")
        if (!f.isFile) return Reply.error(404, "no file $name")
        return Reply.file(f.readBytes(), MIME[f.extension.lowercase()] ?: "application/octet-stream")
    }
}

object RoutesContent {
    fun routes(store: Store): List<Route> = listOf(
        Route("GET", "categories") { r ->
            store.locked {
                val open = Content.premium(store, r)
                Reply.ok(Content.forBook(Content.list(store, "categories"), r, "appId").map {
                    if (open && it["lockState"] == "locked") it + ("lockState" to "unlocked") else it
                })
            }
        },

        // Exercises with their items and the media the items name.
        Route("GET", "exercises") { r ->
            store.locked {
                val exercises = Content.forBook(Content.list(store, "exercises"), r)
                val itemIds = exercises.flatMap { (it["items"] as? List<*>).orEmpty() }.map { (it as Map<*, *>)["id"] }.toSet()
                val items = Content.list(store, "exerciseItems").filter { it["id"] in itemIds }
                val mediaIds = items.flatMap { item ->
                    listOf(item["mediaId"], (item["explanation"] as? Map<*, *>)?.get("mediaId"), (item["instruction"] as? Map<*, *>)?.get("mediaId"))
                }.filterNotNull().toSet()
                Reply.ok(mapOf("exercises" to exercises, "exerciseItems" to items,
                    "medias" to Content.list(store, "medias").filter { it["id"] in mediaIds }.map { Content.media(it, r) }))
            }
        },

        Route("GET", "posts") { r -> store.locked { Reply.ok(Content.forBook(Content.list(store, "posts"), r)) } },

        Route("GET", "posts/{id}") { r ->
            store.locked { Content.list(store, "posts").firstOrNull { it["id"] == r.params["id"] }?.let { Reply.ok(it) } ?: Reply.error(404, "Contenu introuvable") }
        },

        // purpose=content: the book's course media; allExceptContent: the app's own (avatars...).
        Route("GET", "media") { r ->
            store.locked {
                val purpose = r.query["purpose"]
                val all = Content.list(store, "medias").filter {
                    when (purpose) { null -> true; "allExceptContent" -> it["purpose"] != "content"; else -> it["purpose"] == purpose }
                }
                Reply.ok((if (purpose == "allExceptContent") all else Content.forBook(all, r)).map { Content.media(it, r) })
            }
        },

        Route("GET", "media/{id}") { r ->
            store.locked { Content.list(store, "medias").firstOrNull { it["id"] == r.params["id"] }?.let { Reply.ok(Content.media(it, r)) } ?: Reply.error(404, "Média introuvable") }
        },

        // The kinds of content changed since the dates the app last synced them ("medias" follows the exercises).
        Route("GET", "shouldSync") { r ->
            store.locked {
                val updated = Content.of(store)["updatedAt"] as? Map<*, *> ?: emptyMap<String, Any?>()
                fun stale(kind: String, param: String): Boolean {
                    val synced = parseDate(r.query[param]) ?: return true
                    return parseDate(updated[kind])?.isAfter(synced) ?: false
                }
                val kinds = mutableListOf<String>()
                if (stale("category", "categoriesSyncedAt")) kinds += "category"
                if (stale("post", "postsSyncedAt")) kinds += "post"
                if (stale("exercise", "exercisesSyncedAt")) { kinds += "exercise"; kinds += "medias" }
                Reply.ok(kinds)
            }
        },

        Route("GET", "/files/{name}") { r -> Content.file(store, r.params["name"]!!) },
    )
}
