package com.jaldevan.balthazar.android.core

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.server.LocalServer
import com.jaldevan.balthazar.server.Members
import com.jaldevan.balthazar.server.Profile
import com.jaldevan.balthazar.server.Reply
import com.jaldevan.balthazar.server.Request
import com.jaldevan.balthazar.server.Route
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Puts a route before the server's own for [method] [path]: [first] answers the first request, the server the others. */
private fun LocalServer.hookFirst(method: String, path: String, first: (Request) -> Reply?) {
    lateinit var hook: Route
    var done = false
    hook = Route(method, path) { r ->
        val reply = if (!done) { done = true; first(r) } else null
        reply ?: routes.first { it !== hook && it.match(r.method, r.path) != null }.let { real ->
            real.handler(Request(r.method, r.path, real.match(r.method, r.path)!!, r.query, r.headers, r.body))
        }
    }
    routes.add(0, hook)
}

/** The server answers [method] [path] once with a 500 (as a server that fails), then as before. */
fun LocalServer.failOnce(method: String, path: String) = hookFirst(method, path) { Reply.error(500, "Erreur interne du serveur") }

/** The server holds its first answer to [method] [path] until the returned latch is released (a slow network). */
fun LocalServer.holdFirst(method: String, path: String): CountDownLatch = CountDownLatch(1).also { latch ->
    hookFirst(method, path) { latch.await(20, TimeUnit.SECONDS); null }
}

/** The member's list [key] (appevents, progressions) on the local server. */
fun LocalServer.posted(email: String, key: String): List<Map<*, *>> = synchronized(store) {
    (Members.byEmail(store, email)?.get(key) as? List<*>).orEmpty().filterIsInstance<Map<*, *>>()
}

/** Idles until the main screen's synchronization has run [times] times (each reads the app events) and is over (its steps run at once). */
fun AppRun.awaitSync(times: Int = 1) {
    val sync = ServiceProvider.getCoreService(FeatureCore.SYNCHRONIZATION) as SynchronizationService
    check(phone.until { server.log.count { it.startsWith("GET /appevents") } >= times && !sync.inSynchronizationInProgress() }) { "no synchronization: ${server.log}" }
    phone.idle()
}

const val CAMILLE = "camille@example.com"

/** Camille, made a test member by her profile (read from the next start), opens the debug screen: Révisions, then the toolbar's logo. */
fun AppRun.openDebugScreen() {
    synchronized(server.store) { Profile.set(Members.byEmail(server.store, CAMILLE)!!, "testMember", true) }
    start()
    awaitSync()
    phone.close()
    phone.idle(3_000)
    start()
    phone.tap("Révisions")  // a tab with the main toolbar
    phone.tap("Tests de français")  // the toolbar's logo
    phone.waitFor("Synchroniser")
}
