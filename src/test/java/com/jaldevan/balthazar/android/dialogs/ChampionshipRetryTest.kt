/*
 * Gives the stub server's member the championship flag, starts the signed-in app and waits for the
 * home's own pool request. Only then does it arm one failure and drive the tab and its retry
 * button. It checks the pool entries the server logged after that point.
 */
package com.jaldevan.balthazar.android.dialogs

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.core.awaitSync
import com.jaldevan.balthazar.android.core.failOnce
import com.jaldevan.balthazar.android.revisions.CAMILLE
import com.jaldevan.balthazar.server.Members
import com.jaldevan.balthazar.server.Profile
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** The Championnat tab loads the member's pool from the server: a failing server shows the error view, its retry loads the pool. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ChampionshipRetryTest {
    @Test fun errorViewRetries() = AppRun(signedIn = CAMILLE).use { run ->
        synchronized(run.server.store) {
            Profile.set(Members.byEmail(run.server.store, CAMILLE)!!, "featureFlags", mapOf("championship" to true, "gaming" to false))
        }
        run.start()
        run.awaitSync()
        // Until the home's request is logged, a failure armed now could be used up by the home's
        // card instead of the tab.
        run.phone.until { run.server.log.any { it.startsWith("GET /pool") } }  // the home's championship card asks first: not the failed one
        // Remembers how many pool requests were already logged, so the check below drops them.
        // With one earlier GET, drop(1) leaves only the tab's failed load and the retry's load.
        val before = run.server.log.count { it.startsWith("GET /pool") }
        run.server.failOnce("GET", "pool")
        run.phone.tap("Championnat")
        run.phone.waitFor("Réessayer")
        run.phone.tap("Réessayer")
        run.phone.waitFor("Noé P.")
        // In that order and nothing else: the failure hit exactly one request, and the retry made
        // exactly one more.
        assertEquals(listOf("GET /pool -> 500", "GET /pool -> 200"), run.server.log.filter { it.startsWith("GET /pool") }.drop(before))
        assertEquals(0, run.phone.failures)
    }
}
