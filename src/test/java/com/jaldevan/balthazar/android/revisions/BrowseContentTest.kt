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

/** Disciplines of the synced content, then a discipline's chapters, then a chapter's sub-chapters and their contents. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class BrowseContentTest {
    @Test fun disciplineThenChaptersThenSubChapters() {
        AppRun(signedIn = CAMILLE).use {
            it.openRevisions()
            assertTrue(it.phone.texts().any { t -> t.contains("Maths") })
            it.phone.tap("Français")
            it.phone.waitFor("Les accords")
            it.phone.waitFor("La conjugaison")
            assertTrue("another discipline's chapter", it.phone.texts().none { t -> t.contains("Les fractions") })
            it.phone.tap("Les accords")
            it.phone.waitFor("L'adjectif")
            it.phone.tap("Le participe passé")
            it.phone.waitFor("Accorder le participe passé")
            it.phone.waitFor("Quiz : le participe passé")
            assertEquals(0, it.phone.failures)
        }
    }
}
