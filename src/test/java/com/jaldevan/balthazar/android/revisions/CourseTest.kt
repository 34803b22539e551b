package com.jaldevan.balthazar.android.revisions

import android.webkit.WebView
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.CourseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowTextToSpeech
import java.io.File

/**
 * From the app's start, a course read through its one free try: its HTML with its image in the course page, read
 * aloud, and, once the member leaves, the server told it was read (postEnded app event).
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CourseTest {
    @Test fun courseShowsIsReadAloudAndMarkedRead() {
        AppRun(signedIn = CAMILLE).use {
            it.openRevisions()
            it.phone.until { File(FileContentStorage.getMediaFilesDir(it.phone.app), "media-image-accords").isFile }  // the course's image, saved by the media sync that follows the first one
            it.open("Français", "Les accords", "Le participe passé", "Accorder le participe passé", "Essayer gratuitement")
            it.phone.waitFor("Faire le quiz")
            assertTrue(it.phone.current is CourseActivity)
            val html = it.phone.viewsOf<WebView>().mapNotNull { w -> shadowOf(w).lastLoadDataWithBaseURL?.data }
            assertTrue("course page: $html", html.any { h -> h.contains("Avec <b>être</b>, il s'accorde avec le sujet") })
            assertTrue("image from the saved file: $html", html.any { h -> h.contains("medias/media-image-accords\"") })

            it.phone.tapLastButton()  // the read-aloud button, after share and quiz
            val spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText
            assertTrue("spoken: $spoken", spoken?.contains("elles sont parties") == true)

            it.phone.leaveApp()
            it.phone.until { it.posted("appevents").filter { e -> e["contentId"] == "post-accords-pp" }.map { e -> e["eventType"] }.containsAll(listOf("postVisited", "postEnded")) }  // posted in the background
            val read = it.posted("appevents").filter { e -> e["contentId"] == "post-accords-pp" }.map { e -> e["eventType"] }
            assertTrue("events of the course: $read", "postVisited" in read && "postEnded" in read)
            assertEquals(0, it.phone.failures)
        }
    }
}
