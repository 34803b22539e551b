/*
 * Turns the championship flag off in the member's stored profile, then starts the app and opens
 * the championship screen. It waits for the retry text, then scans the server's request log to
 * show that no pool request was made.
 */
package com.jaldevan.balthazar.android.gamification

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.ui.championship.screens.ChampionshipActivity
import com.jaldevan.balthazar.server.Members
import com.jaldevan.balthazar.server.Profile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** With the championship turned off in the member's profile, the Championnat screen asks nothing of the server. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ChampionshipFlagOffTest {
    @Test fun flagOffFetchesNoPool() {
        AppRun(signedIn = "camille@example.com").use { run ->
            synchronized(run.server.store) { Profile.set(Members.byEmail(run.server.store, "camille@example.com")!!, "featureFlags", mapOf("championship" to false)) }
            // Started only after the flag is written, so the store already holds it when the app
            // runs.
            run.start()
            run.phone.launch(ChampionshipActivity.getStartingIntent(run.phone.app))
            // Waiting for the retry text lets the screen settle before the log is read. Without
            // it, a missing pool request could simply be one not sent yet.
            run.phone.waitFor("Réessayer")
            // The prefix match catches any pool request, whatever its query string.
            assertFalse(run.server.log.any { it.startsWith("GET /pool") })
            assertEquals(0, run.phone.failures)
        }
    }
}
