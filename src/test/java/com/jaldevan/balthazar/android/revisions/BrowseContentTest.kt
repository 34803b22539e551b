package com.jaldevan.balthazar.android.revisions

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * From the app's start: the Révisions tab's disciplines, a discipline's chapters, a chapter's sub-chapters with
 * Camille's progress (a quiz she finished earlier, from the server's progressions), then that quiz's results.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class BrowseContentTest {
    @Test fun disciplineThenChaptersThenSubChapters() {
        AppRun(signedIn = CAMILLE).use {
            it.finishedEarlier("exercise-conj-1", 3.0, 4.0)
            it.openRevisions()
            assertTrue(it.phone.texts().any { t -> t.contains("Maths") })
            it.open("Français")
            it.phone.waitFor("La conjugaison")
            assertTrue("another discipline's chapter", it.phone.texts().none { t -> t.contains("Les fractions") })
            it.open("La conjugaison")
            it.phone.waitFor("Le présent")
            it.phone.waitFor("1/1")  // the quiz sub-chapter's ring: its one quiz done
            it.open("S'entraîner : le présent", "Essayer gratuitement")
            it.phone.waitFor("Bien joué, vous y êtes presque !")  // the finished quiz opens on its results (15/20), in the formal wording every member sees
            assertEquals(0, it.phone.failures)
        }
    }
}
