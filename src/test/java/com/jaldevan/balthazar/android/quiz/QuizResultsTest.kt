package com.jaldevan.balthazar.android.quiz

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.revisions.CAMILLE
import com.jaldevan.balthazar.android.revisions.posted
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** A quiz's results: the score, the correction of each question, a retry of the errors only, its new score sent. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class QuizResultsTest {
    @Test fun resultsAndRetry() = AppRun(signedIn = CAMILLE).use { run ->
        val phone = run.phone
        val ended = { run.posted("appevents").count { it["eventType"] == "exerciseEnded" && it["contentId"] == "exercise-accords-1" } }
        val endedBefore = ended()  // Camille's seed holds one from an earlier day
        run.openQuiz("Les accords", "Le participe passé", "Quiz : le participe passé")
        phone.waitFor("Commencer")
        phone.tap("Commencer")
        phone.answer("Elles sont ___ tôt.", "parties")
        phone.tap("Question suivante")
        phone.answer("Les pommes que j'ai ___.", "mangé")
        phone.tap("Terminer")
        phone.waitFor("Voir la correction")
        assertTrue(phone.texts().containsAll(listOf("\"10\"", "\"/20\"")))  // one of two right
        phone.tap("Voir la correction")  // each question with its right answer and the wrong one picked
        val correction = phone.pages().values.single { it.contains("class=\"question\"") }
        assertTrue(correction, correction.contains("<div class=\"answer good \">mangées</div>") && correction.contains("<div class=\"answer bad \">mangé</div>"))
        assertTrue(phone.texts().containsAll(listOf("\"Les pommes que j'ai ___.\"", "\"mangées\"", "\"mangé\"")))  // shown in the sheet
        phone.back()  // closes the correction's sheet
        phone.tap("Recommencer")
        // the retry options: of the errors only is premium (Camille's plan is free), in order is not
        assertTrue(phone.texts().containsAll(listOf("\"Dans l'ordre\"", "\"Seulement les erreurs  [premium]\"")))
        phone.tap("Dans l'ordre")
        phone.waitFor("Commencer")
        phone.tap("Commencer")
        phone.answer("Elles sont ___ tôt.", "parties")
        phone.tap("Question suivante")
        phone.answer("Les pommes que j'ai ___.", "mangées")
        phone.tap("Terminer")
        phone.waitFor("Voir la correction")
        assertTrue(phone.texts().containsAll(listOf("\"20\"", "\"/20\"")))
        // the retry's progression replaces the first on the server, and each end is an app event (a trophy trigger: sent at once)
        phone.until { ended() >= endedBefore + 2 && run.posted("progressions").any { it["contentId"] == "exercise-accords-1" && (it["data"] as Map<*, *>)["points"] == 2.0 } }  // both posted in the background
        val sent = run.posted("progressions").single { it["contentId"] == "exercise-accords-1" }["data"] as Map<*, *>
        assertEquals(listOf(2.0, 2.0, "done"), listOf(sent["points"], sent["maxPoints"], sent["status"]))
        assertEquals(endedBefore + 2, ended())
        assertEquals(0, phone.failures)
    }
}
