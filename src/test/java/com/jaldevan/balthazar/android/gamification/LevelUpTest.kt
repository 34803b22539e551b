package com.jaldevan.balthazar.android.gamification

import android.widget.TextView
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.quiz.answer
import com.jaldevan.balthazar.android.revisions.CAMILLE
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.server.Gaming
import com.jaldevan.balthazar.server.Members
import com.jaldevan.balthazar.server.Profile
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import java.time.Instant

/**
 * The gaming toolbar's level and streak follow the nomad-gaming-* headers of the server's answers to the posted events
 * (gaming on): the member's days (3 days ago, yesterday, and today's) make a streak of 2, the gap breaking the
 * older run; the quiz brings the XP to exactly level 2's threshold (50), so the toolbar shows level 2 back home.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LevelUpTest {
    @Test fun quizReachesLevelTwo() = AppRun(signedIn = CAMILLE).use { run ->
        val camille = synchronized(run.server.store) {
            Members.byEmail(run.server.store, CAMILLE)!!.also { m ->
                Profile.set(m, "featureFlags", mapOf("gaming" to true))
                @Suppress("UNCHECKED_CAST") val events = m["appevents"] as MutableList<Any?>
                fun event(type: String, daysAgo: Long, good: Int = 0) = mutableMapOf("appId" to "local", "eventType" to type, "contentId" to "old-$daysAgo",
                    "eventDate" to Instant.now().minusSeconds(86400L * daysAgo).toString(), "eventData" to mapOf("GoodResponses" to good))
                events += event("exerciseEnded", 3)  // 10 XP (+20 from 2024's quiz)
                events += event("shareCompleted", 1)  // 3 XP
            }
        }
        val phone = run.phone
        fun toolbar(id: Int) = phone.current.findViewById<TextView>(id).text.toString()
        run.start()
        phone.waitFor("0 école pour toi")
        // today's streak day comes with the answer to the first events posted: the session's start is posted by the
        // start's synchronization only when it was stored before it, else with the quiz's events
        phone.until { toolbar(R.id.txt_level_value) == "1" }
        assertEquals("1", toolbar(R.id.txt_level_value))
        for (step in listOf("Révisions", "Français", "Les accords", "Le participe passé", "Quiz : le participe passé", "Essayer gratuitement")) { phone.waitFor(step); phone.tap(step) }
        phone.tap("Commencer")
        phone.answer("Elles sont ___ tôt.", "parties")  // right: 10 + 5 XP
        phone.tap("Question suivante")
        phone.answer("Les pommes que j'ai ___.", "mangé")  // wrong; each answer 1 XP
        phone.tap("Terminer")
        phone.waitFor("Recommencer")
        repeat(4) { phone.back() }
        assertEquals(MainActivity::class.java, phone.current.javaClass)
        phone.until { toolbar(R.id.txt_level_value) == "2" }  // the answer to the posted events, with its headers, may come after home shows
        val data = synchronized(run.server.store) { Gaming.data(run.server.store, camille) }
        assertEquals(listOf(50, 2, 2), listOf(data["xp"], data["level"], data["streak"]))
        assertEquals(listOf("2", "2"), listOf(toolbar(R.id.txt_level_value), toolbar(R.id.txt_streak_value)))
        assertEquals(0, phone.failures)
    }
}
