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
 * With three course books, the Révisions tab's book row has a button opening the list of books; a book's delete button, once
 * confirmed, posts the remaining list to the server and the book leaves the list and the row.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class BooksRemoveTest {
    @Test fun removedBookLeavesServerAndSwitcher() = AppRun(signedIn = CAMILLE).use { run ->
        val phone = run.phone
        run.addedEarlier("lb-sciences", "lb-anglais")
        run.openRevisions()
        phone.waitFor("Anglais 3e")
        phone.tapManageBooks("Anglais 3e")
        phone.waitFor("0 Mo")  // the list of books, with their sizes
        phone.tapLastButtonOfRow("Anglais 3e")
        phone.waitFor("Retirer « Nomad+ » de votre bibliothèque ?")
        phone.tap("Oui")
        phone.until { run.addedApps() == listOf("lb-sciences") && phone.texts().none { it.contains("Anglais 3e") } }
        assertTrue(phone.texts().none { it.contains("Anglais 3e") })
        assertTrue(phone.texts().any { it.contains("Sciences 3e") })
        assertEquals(listOf("lb-sciences"), run.addedApps())
        assertEquals(0, phone.failures)
    }
}
