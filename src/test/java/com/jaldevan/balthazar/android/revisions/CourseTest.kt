package com.jaldevan.balthazar.android.revisions

import android.webkit.WebView
import android.view.View
import android.view.ViewGroup
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.CourseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** A course read through its one free try: its HTML shows in the course page; leaving it tells the server it was read. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CourseTest {
    @Test fun courseShowsAndIsMarkedRead() {
        AppRun(signedIn = CAMILLE).use {
            it.openRevisions()
            for (step in listOf("Français", "Les accords", "Le participe passé", "Accorder le participe passé")) { it.phone.waitFor(step); it.phone.tap(step) }
            it.phone.waitFor("Essayer gratuitement")
            it.phone.tap("Essayer gratuitement")
            it.phone.waitFor("Faire le quiz")
            assertTrue(it.phone.current is CourseActivity)
            val html = webViews(it.phone.current.window.decorView).mapNotNull { w -> shadowOf(w).lastLoadDataWithBaseURL?.data }
            assertTrue("course page: $html", html.any { h: String -> h.contains("Avec <b>être</b>, il s'accorde avec le sujet") })
            it.phone.back()
            val read = it.posted("appevents").filter { e -> e["contentId"] == "post-accords-pp" }.map { e -> e["eventType"] }
            assertTrue("events of the course: $read", "postVisited" in read && "postEnded" in read)
            assertEquals(0, it.phone.failures)
        }
    }

    private fun webViews(v: View): List<WebView> = when (v) {
        is WebView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { i -> webViews(v.getChildAt(i)) }
        else -> emptyList()
    }
}
