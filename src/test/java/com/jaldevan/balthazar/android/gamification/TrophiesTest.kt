package com.jaldevan.balthazar.android.gamification

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.ui.main.trophies.TrophiesAndChallengesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** The trophies list of a signed-in member: this year's trophies (won this year or not yet), grouped by type; kept with its title when the phone turns. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TrophiesTest {
    @Test fun listShows() {
        AppRun(signedIn = "camille@example.com").use { run ->
            run.start()
            run.phone.launch(TrophiesAndChallengesActivity.getStartingIntent(run.phone.app))
            run.phone.waitFor("Exercices")  // grouped by type, each trophy by its short title
            val texts = run.phone.texts()
            for (t in listOf("5 exos", "Cours", "Lecteur")) assertTrue(texts.toString(), texts.any { it.contains(t) })
            assertFalse(texts.toString(), texts.any { it.contains("1er exo") })  // won in 2024: last years' list, not shown
            assertTrue(run.server.log.any { it.startsWith("GET /trophies") })
            run.phone.current.recreate()  // the phone turned: the same screen comes back
            run.phone.idle()
            run.phone.waitFor("5 exos")
            assertEquals(texts, run.phone.texts())
            assertEquals(0, run.phone.failures)
        }
    }
}
