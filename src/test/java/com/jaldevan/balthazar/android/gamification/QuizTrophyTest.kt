package com.jaldevan.balthazar.android.gamification

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.quiz.answer
import com.jaldevan.balthazar.android.quiz.openQuiz
import com.jaldevan.balthazar.android.revisions.CAMILLE
import com.jaldevan.balthazar.android.ui.main.UserSessionManagerProvider
import com.jaldevan.balthazar.server.Gaming
import com.jaldevan.balthazar.server.Members
import com.jaldevan.balthazar.server.Profile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import java.time.Instant

/**
 * A quiz that is the member's fifth: the server's answer to the events the app posts names the trophy won
 * (nomad-trophies), which the app shows in its dialog, and gives the member's XP, level and streak (nomad-gaming-*),
 * which the app keeps (gaming on for the member).
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class QuizTrophyTest {
    @Test fun fifthQuizWinsTrophyAndXp() = AppRun(signedIn = CAMILLE).use { run ->
        val camille = synchronized(run.server.store) {
            Members.byEmail(run.server.store, CAMILLE)!!.also { m ->
                Profile.set(m, "featureFlags", mapOf("championship" to true, "trophy" to true, "gaming" to true))
                @Suppress("UNCHECKED_CAST") val events = m["appevents"] as MutableList<Any?>
                for (i in 2..4) events += mutableMapOf("appId" to "local", "eventType" to "exerciseEnded", "contentId" to "exercise-old-$i",
                    "eventDate" to Instant.now().minusSeconds(3600L * i).toString(), "eventData" to mapOf("GoodResponses" to 3))
            }
        }
        val phone = run.phone
        run.openQuiz("Les accords", "Le participe passé", "Quiz : le participe passé")
        phone.tap("Commencer")
        phone.answer("Elles sont ___ tôt.", "parties")
        phone.tap("Question suivante")
        phone.answer("Les pommes que j'ai ___.", "mangé")
        phone.tap("Terminer")
        phone.waitFor("Cinq exercices terminés !")  // the trophy's dialog over the results
        assertTrue(phone.texts().toString(), phone.texts().any { it.contains("Cinq exercices") })
        val info = UserSessionManagerProvider()().loggedUser?.gamingInfo
        val data = synchronized(run.server.store) { Gaming.data(run.server.store, camille) }
        assertEquals(data["xp"], info?.xp)
        assertEquals(data["level"], info?.level)
        assertEquals(data["streak"], info?.streak)  // the seeded events fall on yesterday after midnight: the server's count, whatever the hour
        assertEquals(0, phone.failures)
    }
}
