package com.jaldevan.balthazar.android.dialogs

import android.content.Intent
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.revisions.CAMILLE
import com.jaldevan.balthazar.android.revisions.open
import com.jaldevan.balthazar.android.revisions.openRevisions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The rating popup: once a course was opened five times and the member came back to the app's home five times (from
 * the phone's home screen), it asks whether the member likes the app; "Oui !" then "Noter" opens the store's page.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class RatingPopupTest {
    @Test fun ratingPopupLeadsToTheStore() = AppRun(signedIn = CAMILLE).use { run ->
        run.openRevisions()
        val phone = run.phone
        repeat(5) {
            run.open("Français", "Les accords", "Le participe passé", "Accorder le participe passé")
            if (it == 0) run.open("Essayer gratuitement")  // the one free try; later openings show the course locked
            phone.waitFor("Faire le quiz")
            repeat(4) { phone.back() }
        }
        var returns = 0
        while (phone.texts().none { it.contains("Votre avis compte") } && returns < 6) { phone.home(); phone.reopen(); returns++ }
        assertEquals(5, returns)
        phone.waitFor("Vous aimez l'application ?")
        phone.tap("Oui !")
        phone.waitFor("Merci !")
        phone.tap("Noter")
        val store = phone.leftApp.last()
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertTrue(store.dataString, store.dataString!!.endsWith("details?id=" + phone.app.packageName))
        assertEquals(0, phone.failures)
    }
}
