package com.jaldevan.balthazar.android.main

import android.util.Base64
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.ChapterV2Activity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list.DisciplineChaptersListActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseActivity
import com.jaldevan.balthazar.android.ui.others.singlePost.SinglePostActivity
import com.jaldevan.balthazar.server.Members
import com.jaldevan.balthazar.server.Profile
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** Links to the app (testsdefrancais://app/...), opened as Android opens them: a VIEW intent the manifest routes to DeeplinkToMainActivity. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DeeplinksTest {
    @Test fun linksOpenTheirScreens() = AppRun(signedIn = "camille@example.com").use { run ->
        synchronized(run.server.store) { Profile.set(Members.byEmail(run.server.store, "camille@example.com")!!, "featureFlags", mapOf("gaming" to false)) }
        run.start()
        val phone = run.phone
        phone.waitFor("Camille M.")
        fun open(path: String) = phone.open("testsdefrancais://app/$path")

        // a discipline by its title (Base64): Maths' chapters
        open("discipline-by-title/" + Base64.encodeToString("Maths".toByteArray(), Base64.NO_WRAP))
        assertEquals(DisciplineChaptersListActivity::class.java, phone.current.javaClass)
        phone.waitFor("Le calcul mental")
        // a chapter of the course
        open("category/chapter-accords")
        assertEquals(ChapterV2Activity::class.java, phone.current.javaClass)
        phone.waitFor("Le participe passé")
        // the older link forms name the category after a category/ segment: a discipline, a course's chapter
        open("discipline/category/discipline-maths")
        assertEquals(DisciplineChaptersListActivity::class.java, phone.current.javaClass)
        phone.waitFor("Les fractions")
        open("course/category/chapter-accords")
        assertEquals(ChapterV2Activity::class.java, phone.current.javaClass)
        phone.waitFor("Le participe passé")
        // a course post
        open("post/post-accords-pp")
        assertEquals(SinglePostActivity::class.java, phone.current.javaClass)
        phone.waitFor("Accorder le participe passé")
        // a quiz
        open("exercise/exercise-accords-1")
        assertEquals(ExerciseActivity::class.java, phone.current.javaClass)
        phone.waitFor("Quiz : le participe passé")
        // a tab: Révisions
        open("course-and-quiz")
        assertEquals(MainActivity::class.java, phone.current.javaClass)
        phone.waitFor("Temps de révision")
        // a link the app does not know: the main screen, on its home tab
        open("nowhere/at-all")
        assertEquals(MainActivity::class.java, phone.current.javaClass)
        phone.waitFor("Objectif de la semaine")
        assertEquals(0, phone.failures)
    }
}
