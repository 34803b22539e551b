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
 * The daily quiz (ExerciseRandomGlobal), for a member whose flags allow the daily quiz and who answered one
 * question of "Quiz : le participe passé" on an earlier day: it serves that answered question only.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DailyQuizTest {
    @Test fun dailyQuizServesAnsweredItems() = AppRun(signedIn = CAMILLE).use { run ->
        val phone = run.phone
        synchronized(run.server.store) {
            val m = Members.byEmail(run.server.store, CAMILLE)!!
            Profile.set(m, "featureFlags", mapOf("dailyQuizInCurrentContent" to true, "dailyQuizInMainContent" to true))
            @Suppress("UNCHECKED_CAST")
            (m.getOrPut("progressions") { mutableListOf<Any?>() } as MutableList<Any?>) += mutableMapOf("member" to m["id"],
                "contentId" to "exercise-accords-1", "type" to "exercise", "userUpdatedAt" to "2026-01-05T10:00:00.000Z",
                "data" to mutableMapOf("status" to "done", "points" to 1.0, "maxPoints" to 2.0, "libraryBookId" to "lb-francais",
                    "items" to listOf(mapOf("id" to "item-pp-1", "itemType" to "quiz", "points" to 1.0, "maxPoints" to 1.0,
                        "isCorrect" to true, "answerIds" to listOf("c1")))))
        }
        run.start()
        phone.waitFor("Révisions")
        phone.tap("Révisions")
        phone.waitFor("Quiz du jour")
        phone.tap("Quiz du jour")
        // only the question answered before, of the whole book
        assertEquals(listOf(true), phone.pages().values.filter { it.contains("class=\"choice") }.map { it.contains("Elles sont ___ tôt.") })
        phone.answer("Elles sont ___ tôt.", "parti")
        phone.tap("Terminer")
        phone.waitFor("Courage, vous allez y arriver !")  // 0 of 1
        phone.until { run.posted("appevents").any { it["eventType"] == "answerSubmitted" } }
        assertEquals(1, run.posted("appevents").count { it["eventType"] == "answerSubmitted" })
        // a training: the quiz's own progression stays as it was
        assertEquals(1.0, (run.posted("progressions").single { it["contentId"] == "exercise-accords-1" }["data"] as Map<*, *>)["points"])
        assertEquals(0, phone.failures)
    }
}
