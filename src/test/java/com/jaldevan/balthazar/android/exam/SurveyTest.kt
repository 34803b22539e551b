/*
 * Starts the signed-in app and waits for its home before handing it a link to the surveys. It
 * checks that the link opened the list screen itself, then takes one survey from its start button
 * through its single question to its results. It then reads what the stub server received as that
 * quiz's progression. Last, it checks that one back from the results leads to the list again.
 */
package com.jaldevan.balthazar.android.exam

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.quiz.answer
import com.jaldevan.balthazar.android.revisions.CAMILLE
import com.jaldevan.balthazar.android.revisions.posted
import com.jaldevan.balthazar.android.ui.main.survey.SurveyListActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The surveys, from a link to them (testsdefrancais://app/surveys): the list, a survey answered (its answer posted as
 * the quiz's progression), its results.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SurveyTest {
    @Test fun answerASurvey() = AppRun(signedIn = CAMILLE).use { run ->
        val phone = run.phone
        run.start()
        phone.waitFor("Révisions")
        // Opened only once the home shows Révisions, so the link reaches a started app.
        phone.open("testsdefrancais://app/surveys")
        assertEquals(SurveyListActivity::class.java, phone.current.javaClass)
        phone.tap("Tes habitudes de révision")
        phone.tap("Commencer")
        phone.answer("Le week-end", "Le week-end")
        phone.tap("Terminer")
        phone.waitFor("Merci pour tes réponses !")  // its results
        phone.until { run.posted("progressions").any { it["contentId"] == "exercise-survey-habitudes" } }  // posted in the background
        // Uses single rather than first, so a second post of the same survey fails the test. The
        // map cast takes the posted JSON as it came.
        val data = run.posted("progressions").single { it["contentId"] == "exercise-survey-habitudes" }["data"] as Map<*, *>
        // Exactly one item, since the survey has one question. Its answer ids hold only the chosen
        // "Le week-end", whose id ends in c1.
        assertEquals(listOf(listOf("item-survey-1-c1")), (data["items"] as List<*>).map { (it as Map<*, *>)["answerIds"] })
        phone.back()
        // The list opened by the link is still under the results, one step back.
        assertEquals(SurveyListActivity::class.java, phone.current.javaClass)
        assertEquals(0, phone.failures)
    }
}
