package com.jaldevan.balthazar.android.gamification

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.server.Members
import com.jaldevan.balthazar.server.Profile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The Championnat tab of a signed-in member (gaming off: with it on, the tab gives way to the gaming screens): their
 * division's card and the weekly pool of that division, ranked by this week's XP, and the time left in it.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ChampionshipTest {
    @Test fun showsThePoolAndRanks() {
        AppRun(signedIn = "camille@example.com").use { run ->
            synchronized(run.server.store) {
                Profile.set(Members.byEmail(run.server.store, "camille@example.com")!!, "featureFlags",
                    mapOf("championship" to true, "trophy" to true, "gaming" to false))
            }
            run.start()
            run.phone.waitFor("Championnat")
            run.phone.tap("Championnat")
            run.phone.waitFor("Noé P.")
            run.phone.waitFor("Tu es en division Bronze")  // the member's card, formatted
            val texts = run.phone.texts()
            assertTrue(texts.toString(), texts.any { it.contains("Bronze") })  // the division of level 1
            assertTrue(texts.toString(), texts.any { it.contains("Promu") })   // the first goes up
            assertTrue(texts.toString(), texts.any { it.contains("Camille M.") })
            assertTrue(texts.toString(), texts.any { it.contains("Claire M.") })
            assertTrue(texts.toString(), texts.none { it.contains("%1\$s") })
            assertTrue(texts.toString(), texts.any { Regex("(\\d+d )?\\d\\d:\\d\\d:\\d\\d").containsMatchIn(it) })  // the time left in the pool
            assertTrue(run.server.log.any { it.startsWith("GET /pool") })
            assertEquals(0, run.phone.failures)
        }
    }
}
