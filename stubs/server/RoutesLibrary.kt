// Stand-in for the app's remote API (not the app's code): the library (LibraryApiWebService) from data/library.json:
// books (content sets; unlockedByProducts names the products that open them) and the boxes that group them.
package com.jaldevan.balthazar.server

object RoutesLibrary {
    @Suppress("UNCHECKED_CAST")
    private fun list(store: Store, key: String): List<Obj> = (store.obj("library")[key] as? List<Obj>).orEmpty()

    fun routes(store: Store): List<Route> = listOf(
        Route("GET", "librarybooks") { r -> store.withMember(r) { Reply.ok(list(store, "books")) } },
        // Boxes, plus the books the member added (memberAddedApps) in a box of their own.
        Route("GET", "library") { r ->
            store.withMember(r) { m ->
                val added = m.items("addedApps").filter { id -> list(store, "books").any { it["id"] == id } }
                val mine = if (added.isEmpty()) emptyList() else listOf(mapOf("id" to "box-added", "contentType" to "librarybox",
                    "type" to "added", "title" to "Ajoutés par toi", "hidden" to false,
                    "children" to added.map { mapOf("contentType" to "librarybook", "id" to it, "type" to "librarybook") }))
                Reply.ok(list(store, "boxes") + mine)
            }
        },
    )
}
