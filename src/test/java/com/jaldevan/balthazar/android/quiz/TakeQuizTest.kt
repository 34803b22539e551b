package com.jaldevan.balthazar.android.quiz

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.revisions.CAMILLE
import com.jaldevan.balthazar.android.revisions.posted
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** A quiz taken from the app's start: its intro, a right and a wrong answer, the counter, the explanation. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TakeQuizTest {
    @Test fun takeQuiz() = AppRun(signedIn = CAMILLE).use { run ->
        val phone = run.phone
        run.openQuiz("Les accords", "Le participe passé", "Quiz : le participe passé")
        phone.waitFor("Commencer")
        assertTrue(phone.pages().values.any { it.contains("Trois questions pour vérifier la règle.") })  // the intro
        phone.tap("Commencer")
        assertTrue(phone.texts().containsAll(listOf("\"1\"", "\"/2\"")))  // the counter: the statement is not counted
        val q1 = phone.pages().entries.first { it.value.contains("Elles sont ___ tôt.") }
        assertTrue(listOf(">parties<", ">parti<", ">partis<").all { q1.value.contains(it) })

        phone.answer("Elles sont ___ tôt.", "parties")
        phone.tap("Explication")  // the template turns its card over to the explanation
        assertEquals("flip()", shadowOf(q1.key).lastEvaluatedJavascript)
        assertTrue(q1.value.contains("Avec être, accord avec le sujet « elles ».") && q1.value.contains("Bonne réponse !"))
        phone.tap("Question suivante")
        assertTrue(phone.texts().containsAll(listOf("\"2\"", "\"/2\"")))
        phone.answer("Les pommes que j'ai ___.", "mangé")
        phone.tap("Terminer")
        phone.waitFor("Voir la correction")
        phone.until { run.posted("appevents").count { it["eventType"] == "answerSubmitted" } == 2 && run.posted("progressions").any { it["contentId"] == "exercise-accords-1" } }  // the events and the progression, two posts in the background

        // each answer as checked, in the progression the app sent at the end
        val items = run.posted("progressions").single { it["contentId"] == "exercise-accords-1" }["data"] as Map<*, *>
        assertEquals(listOf("item-pp-1" to true, "item-pp-2" to false),
            (items["items"] as List<*>).map { it as Map<*, *>; it["id"] to it["isCorrect"] })
        assertEquals(2, run.posted("appevents").count { it["eventType"] == "answerSubmitted" })
        assertEquals(0, phone.failures)
    }
}
