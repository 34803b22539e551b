package com.jaldevan.balthazar.android.quiz

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.revisions.CAMILLE
import com.jaldevan.balthazar.android.revisions.posted
import com.jaldevan.balthazar.server.Members
import com.jaldevan.balthazar.server.Profile
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * Random training of a discipline (ExerciseRandomDiscipline), for a member whose flags allow it (dailyQuizInDiscipline)
 * and who answered, on an earlier day, one question of Maths ("Le calcul mental", a chapter holding its quiz directly)
 * and one of Français: Maths' training button serves the Maths question answered, and no other.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DisciplineTrainingTest {
    @Test fun disciplineTrainingServesItsAnsweredItems() = AppRun(signedIn = CAMILLE).use { run ->
        val phone = run.phone
        synchronized(run.server.store) {
            val m = Members.byEmail(run.server.store, CAMILLE)!!
            Profile.set(m, "featureFlags", mapOf("dailyQuizInDiscipline" to true))
            @Suppress("UNCHECKED_CAST")
            val progressions = m.getOrPut("progressions") { mutableListOf<Any?>() } as MutableList<Any?>
            for ((exercise, item) in listOf("exercise-calcul-1" to "item-calc-1", "exercise-accords-1" to "item-pp-1"))
                progressions += mutableMapOf("member" to m["id"], "contentId" to exercise, "type" to "exercise", "userUpdatedAt" to "2026-01-05T10:00:00.000Z",
                    "data" to mutableMapOf("status" to "done", "points" to 1.0, "maxPoints" to 2.0, "libraryBookId" to "lb-francais",
                        "items" to listOf(mapOf("id" to item, "itemType" to "quiz", "points" to 1.0, "maxPoints" to 1.0, "isCorrect" to true, "answerIds" to listOf("c1")))))
        }
        run.start()
        for (step in listOf("Révisions", "Maths")) { phone.waitFor(step); phone.tap(step) }
        phone.waitFor("@id/btn_special_quiz")  // shows the discipline's title
        phone.tap("@id/btn_special_quiz")
        phone.idle()
        val questions = phone.pages().values.filter { it.contains("class=\"choice") }
        assertEquals(listOf(true), questions.map { it.contains("Combien font 7 + 8 ?") })
        phone.answer("Combien font 7 + 8 ?", "15")
        phone.tap("Terminer")  // the one question served is the last
        phone.until { run.posted("appevents").any { it["eventType"] == "answerSubmitted" } }
        assertEquals(1, run.posted("appevents").count { it["eventType"] == "answerSubmitted" })
        assertEquals(0, phone.failures)
    }
}
