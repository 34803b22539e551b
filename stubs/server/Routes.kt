// Stand-in for the app's remote API (not the app's code): the endpoints of LocalServer. Each entry is
// (method, path as the app's Retrofit interfaces write it) -> handler over the store; add endpoints here.
package com.jaldevan.balthazar.server

object Routes {
    fun all(store: Store): List<Route> = listOf(
        // UserSessionApiWebService.appConfigurations(): ApiAppConfigurations (data/appconfigurations.json)
        Route("GET", "/appconfigurations") { Reply.ok(store["appconfigurations"]) },

        // ProfilingApiWebService.getProfile(): List<ApiProfileField> of the calling member
        Route("GET", "/profile") { r -> member(store, r) { Reply.ok(it["profile"] ?: emptyList<Any>()) } },

        // ProfilingApiWebService.updateMemberProfile(Map): each key becomes (or replaces) the profile field of that name
        Route("POST", "/memberProfile") { r ->
            member(store, r) { m ->
                val posted = r.body as? Map<*, *> ?: return@member Reply.error(400, "expected a JSON object")
                synchronized(store) {
                    @Suppress("UNCHECKED_CAST")
                    val fields = (m.getOrPut("profile") { mutableListOf<Any?>() } as MutableList<Any?>)
                    for ((k, v) in posted) {
                        fields.removeAll { (it as? Map<*, *>)?.get("name") == k }
                        fields += mutableMapOf("name" to k.toString(), "label" to k.toString(), "value" to v, "valueId" to null)
                    }
                    Reply.ok(Json.copy(fields))
                }
            }
        },
    )

    /** Runs [handler] for the member whose token the request carries, else answers 401. */
    private fun member(store: Store, r: Request, handler: (MutableMap<String, Any?>) -> Reply): Reply {
        val m = store.member(r) ?: return Reply.error(401, "missing or unknown member token")
        return handler(m)
    }
}
