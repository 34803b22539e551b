/*
 * Runs the app as Camille, opens a school with a job content from Mon avenir and waits for the
 * job's title and its test prompt. It then checks the HTML handed to the web views and taps the
 * quiz to reach the exercise screen.
 */
package com.jaldevan.balthazar.android.future

import android.webkit.WebView
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.revisions.viewsOf
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** Mon avenir → a school with a job content: the job's text and its test ("Ce métier est-il fait pour vous ?"), which starts the quiz. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class JobContentTest {
    @Test fun jobContentShowsAndStartsItsTest() = AppRun(signedIn = "camille@example.com").use { run ->
        val phone = run.phone
        run.start()
        phone.waitFor("0 école pour toi")
        phone.tap("Mon avenir")
        phone.tap("Institut des Sciences")
        phone.waitFor("Ingénieur·e chimiste")
        phone.waitFor("Ce métier est-il fait pour vous ?")
        // Robolectric's WebView renders nothing, so the HTML given to each one is read from its
        // shadow's last loadDataWithBaseURL call. mapNotNull skips web views that never got one.
        val pages = phone.viewsOf<WebView>().mapNotNull { shadowOf(it).lastLoadDataWithBaseURL?.data }
        // The pages found go into the failure message, so a wrong or missing text can be seen.
        assertTrue("job's page: $pages", pages.any { it.contains("Concevoir de nouveaux matériaux au laboratoire.") })
        phone.tap("Quiz : les fractions")
        // The current activity's class name is the failure message, naming the screen that opened
        // instead.
        assertTrue(phone.current.javaClass.name, phone.current is ExerciseActivity)
        assertEquals(0, phone.failures)
    }
}
