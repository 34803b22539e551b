package com.jaldevan.balthazar.android.exam

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.quiz.answer
import com.jaldevan.balthazar.android.revisions.CAMILLE
import com.jaldevan.balthazar.android.revisions.posted
import com.jaldevan.balthazar.android.revisions.viewsOf
import com.jaldevan.balthazar.android.ui.main.adventure.AdventureActivity
import com.jaldevan.balthazar.android.ui.main.adventure.AdventureQuizTextView
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The adventure from its link (testsdefrancais://app/adventure, no category: the library book's first adventure): its
 * story dialog on the first level (its pages turned by its bottom button), the level path (one reachable level of two), level 1's quiz finished, its
 * progression stored by the server, and back on the path the second level reachable (its story, page 3, was among the
 * first dialog's pages: none shows again).
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AdventureLevelsTest {
    @Test fun finishALevel() = AppRun(signedIn = CAMILLE).use { run ->
        val phone = run.phone
        run.start()
        phone.waitFor("Révisions")
        phone.open("testsdefrancais://app/adventure")
        assertEquals(AdventureActivity::class.java, phone.current.javaClass)
        phone.waitFor("Le début de l'aventure")  // the story of the level reached
        while (phone.texts().any { it.endsWith("@id/txt_message") }) phone.tap("@id/ic_close")  // next page, then close
        assertEquals(1, phone.viewsOf<AdventureQuizTextView>().size)  // level 1 open, level 2 still locked
        phone.tap("1")  // the reachable level's circle, shown on the path's bottom
        phone.until { phone.current is ExerciseActivity }
        assertEquals(ExerciseActivity::class.java, phone.current.javaClass)
        phone.waitFor("Commencer")
        phone.tap("Commencer")
        phone.answer("parties", "parties")  // the page of the choices
        phone.tap("Terminer")
        phone.waitFor("Voir la correction")  // the quiz's results
        phone.until { run.posted("progressions").any { it["contentId"] == "exercise-adventure-1" } }  // posted in the background
        val data = run.posted("progressions").single { it["contentId"] == "exercise-adventure-1" }["data"] as Map<*, *>
        assertEquals(listOf("done", 1.0), listOf(data["status"], data["points"]))
        while (phone.current !is AdventureActivity) phone.back()
        phone.idle()
        phone.until { phone.viewsOf<AdventureQuizTextView>().size == 2 }
        assertEquals(2, phone.viewsOf<AdventureQuizTextView>().size)  // level 2 reached
        assertEquals(0, phone.failures)
    }
}
