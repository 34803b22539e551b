/*
 * Checks that a discipline offers no random-training button when the member lacks the flag for it.
 * It gives Camille one answered Maths quiz item but leaves the seed profile's feature flags as
 * they are. Then it goes from Révisions into Maths and checks that no training button is on
 * screen. The data is the same as DisciplineTrainingTest's Maths progression, so the missing flag
 * is the only thing that hides the button.
 */
package com.jaldevan.balthazar.android.quiz

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.revisions.CAMILLE
import com.jaldevan.balthazar.server.Members
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * Random training of a discipline with the member's dailyQuizInDiscipline flag off (the seed profile has none): Maths
 * holds a chapter with its quiz and a question answered before, yet offers no training button.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DisciplineTrainingFlagOffTest {
    @Test fun noTrainingButtonWithoutTheFlag() = AppRun(signedIn = CAMILLE).use { run ->
        val phone = run.phone
        // The progression is added under the store's lock and before run.start(). getOrPut creates
        // the member's progressions list if the seed has none.
        synchronized(run.server.store) {
            val m = Members.byEmail(run.server.store, CAMILLE)!!
            @Suppress("UNCHECKED_CAST")
            (m.getOrPut("progressions") { mutableListOf<Any?>() } as MutableList<Any?>) += mutableMapOf("member" to m["id"],
                "contentId" to "exercise-calcul-1", "type" to "exercise", "userUpdatedAt" to "2026-01-05T10:00:00.000Z",
                "data" to mutableMapOf("status" to "done", "points" to 1.0, "maxPoints" to 2.0, "libraryBookId" to "lb-francais",
                    "items" to listOf(mapOf("id" to "item-calc-1", "itemType" to "quiz", "points" to 1.0, "maxPoints" to 1.0, "isCorrect" to true, "answerIds" to listOf("c1")))))
        }
        run.start()
        // Each step waits for its text to show before tapping it, because each screen loads its
        // list after it opens.
        for (step in listOf("Révisions", "Maths")) { phone.waitFor(step); phone.tap(step) }
        phone.waitFor("Les fractions")
        // "Les fractions" shows that the Maths chapters have loaded. idle then lets pending work
        // finish, so a button that would appear late is counted.
        phone.idle()
        // The button is matched by its id in texts(), the same form the flag-on test waits for.
        // The texts are the failure message, so a failure shows what was on screen.
        assertTrue(phone.texts().toString(), phone.texts().none { it.contains("@id/btn_special_quiz") })
        assertEquals(0, phone.failures)
    }
}
