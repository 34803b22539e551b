package com.jaldevan.balthazar.android.gamification

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.ui.championship.screens.ChampionshipActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** The Championnat screen of a signed-in member: the weekly pool of their division, ranked by this week's XP. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ChampionshipTest {
    @Test fun showsThePoolAndRanks() {
        AppRun(signedIn = "camille@example.com").use { run ->
            run.start()
            run.phone.launch(ChampionshipActivity.getStartingIntent(run.phone.app))
            run.phone.waitFor("Noé P.")
            val texts = run.phone.texts()
            assertTrue(texts.toString(), texts.any { it.contains("Bronze") })  // the division of level 1
            assertTrue(texts.toString(), texts.any { it.contains("Promu") })   // the first goes up
            assertTrue(texts.toString(), texts.any { it.contains("Camille M.") })
            assertTrue(texts.toString(), texts.any { it.contains("Claire M.") })
            assertTrue(run.server.log.any { it.startsWith("GET /pool") })
            assertEquals(0, run.phone.failures)
        }
    }
}
