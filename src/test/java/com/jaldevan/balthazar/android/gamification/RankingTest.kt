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

/** The ranking of all members by XP (the default one), then this week's from its tab. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class RankingTest {
    @Test fun defaultThenWeekly() {
        AppRun(signedIn = "camille@example.com").use { run ->
            run.start()
            run.phone.launch(RankingTabsActivity.getStartingIntent(run.phone.app, null))
            run.phone.waitFor("Tu es 1er sur 3")  // the seed's exercise: 20 XP, the others none
            assertTrue(run.phone.texts().toString(), run.phone.texts().any { it.contains("20 XP") })
            run.phone.tap("Cette semaine")
            run.phone.until { run.phone.texts().none { it.contains("20 XP") } }
            run.phone.until { run.server.log.any { it.startsWith("GET /ranking?type=weekly") } }  // the default list leaves with the tab, maybe before the weekly one is asked for
            assertTrue(run.server.log.any { it.startsWith("GET /ranking?type=weekly") })
            assertTrue(run.phone.texts().toString(), run.phone.texts().none { it.contains("20 XP") })  // not this week's
            assertEquals(0, run.phone.failures)
        }
    }
}
