package com.jaldevan.balthazar.android.nomadplus

import android.util.Base64
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.revisions.CAMILLE
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.LibraryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * A link to the box "En plus" by its title opens its page (its one book, "Culture générale", offered there under the
 * box's title); the book added from it syncs and its home opens; back from the book's home, the box's page is still the
 * box's, with its title, not the book's.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LibraryBoxBackTest {
    @Test fun boxPageKeepsItsBoxAfterTheBookHome() = AppRun(signedIn = CAMILLE).use { run ->
        val phone = run.phone
        run.start()
        phone.tap("Nomad+")
        phone.waitFor("En plus")
        phone.open("testsdefrancais://app/librarybook-by-title/" + Base64.encodeToString("En plus".toByteArray(), Base64.NO_WRAP))
        phone.until { phone.current is LibraryActivity }
        phone.waitFor("Ajouter à ma bibliothèque")
        val boxTitle = "\"En plus\" @id/activity_toolbar_title"
        assertTrue(phone.texts().toString(), boxTitle in phone.texts())
        phone.tap("Ajouter à ma bibliothèque")
        phone.waitFor("Ce livre a été ajouté")
        phone.tap("OK")
        phone.waitFor("Histoire des arts")  // the book's home, its content synced
        phone.back()
        phone.until { phone.current is LibraryActivity }
        phone.idle()
        val texts = phone.texts()
        assertTrue(texts.toString(), boxTitle in texts)
        assertFalse(texts.toString(), "\"Culture générale\" @id/activity_toolbar_title" in texts)
        assertEquals(0, phone.failures)
    }
}
