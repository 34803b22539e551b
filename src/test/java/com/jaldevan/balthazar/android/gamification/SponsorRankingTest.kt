/*
 * Starts the app and opens the ranking screen through its customer entry point with a sponsor id.
 * It waits for the member's name, then checks the server log for a ranking request carrying that
 * id.
 */
package com.jaldevan.balthazar.android.gamification

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.ui.main.coaching.ranking.RankingTabsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** A sponsor's ranking: asked for with the sponsor's id, shown as the default one is. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SponsorRankingTest {
    @Test fun sponsorsRankingShows() {
        AppRun(signedIn = "camille@example.com").use { run ->
            run.start()
            // Passes "default" and the sponsor id as the two strings the customer entry point
            // takes.
            run.phone.launch(RankingTabsActivity.getStartingIntentForCustomer(run.phone.app, "default", "sponsor-ecole-arts", null))
            run.phone.waitFor("Camille M.")
            // The log doubles as the failure message, so a missed request shows what was asked
            // for. The match needs both the ranking path and the sponsor's parameter, anywhere in
            // the query.
            assertTrue(run.server.log.toString(), run.server.log.any { it.startsWith("GET /ranking?") && it.contains("customerSponsorId=sponsor-ecole-arts") })
            assertEquals(0, run.phone.failures)
        }
    }
}
