package com.jaldevan.balthazar.android.nomadplus

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.revisions.CAMILLE
import com.jaldevan.balthazar.android.revisions.openRevisions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * Camille added a second course book earlier: the Révisions tab shows a tag per book above the disciplines; tapping the other
 * book's tag makes its content the tab's content (its menu has no Examen tab), the main book's tag brings the main menu back.
 * Switching is kept on the phone alone (the current book), so the server's list of added books stays as it was.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class BooksMainBookTest {
    @Test fun switchingBookSwapsRevisions() = AppRun(signedIn = CAMILLE).use { run ->
        val phone = run.phone
        run.addedEarlier("lb-sciences")
        run.openRevisions()
        phone.tap("Sciences 3e")
        phone.waitFor("Physique-chimie")
        assertTrue(phone.texts().none { it.contains("Français\"") || it.contains("Examen") })
        phone.tap("Français & maths 3e")
        phone.waitFor("Examen")
        phone.waitFor("Maths")  // its disciplines again in the Révisions tab, not the Examen tab's content
        assertTrue(phone.texts().none { it.contains("Physique-chimie") })
        assertEquals(listOf("lb-sciences"), run.addedApps())
        assertEquals(0, phone.failures)
    }
}
