package com.jaldevan.balthazar.android.nomadplus

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.revisions.CAMILLE
import com.jaldevan.balthazar.server.Members
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** The Nomad+ tab lists the library's boxes; a book added from its page is stored by the server, its content syncs and its home opens. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LibraryTest {
    @Test fun addedBookSyncsAndOpens() = AppRun(signedIn = CAMILLE).use { run ->
        val phone = run.phone
        run.start()
        phone.tap("Nomad+")
        phone.waitFor("Mes cours")
        phone.waitFor("En plus")
        phone.tap("En plus")
        phone.waitFor("Culture générale")
        phone.tap("Ajouter à ma bibliothèque")
        phone.waitFor("Ce livre a été ajouté à votre bibliothèque.")
        phone.tap("OK")
        phone.idle()
        phone.waitFor("Histoire des arts")  // the book's own content, synced from the server
        assertEquals(listOf("lb-culture"), Members.byEmail(run.server.store, CAMILLE)!!["addedApps"])
        assertEquals(0, phone.failures)
    }
}
