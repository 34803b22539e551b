package com.jaldevan.balthazar.android.nomadplus

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.revisions.CAMILLE
import com.jaldevan.balthazar.android.revisions.openRevisions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.jaldevan.balthazar.android.ui.main.nomadplus.NomadPlusPurchaseActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * Two added books both unlocked by the NOMADPLUS product: the one marked a gift is free for everyone (no "Passer à Premium" above
 * its disciplines), the other shows it to unpaid Camille and it opens the purchase screen for that product, which sells nothing.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class BooksFreeBookTest {
    @Test fun giftBookFreeProductBookOffersPurchase() = AppRun(signedIn = CAMILLE).use { run ->
        val phone = run.phone
        run.addedEarlier("lb-sciences", "lb-anglais")
        run.openRevisions()
        phone.tap("Sciences 3e")
        phone.waitFor("Physique-chimie")
        assertTrue(phone.texts().none { it.contains("Passer à Premium") })
        phone.tap("Anglais 3e")
        phone.waitFor("Grammar")
        phone.waitFor("Passer à Premium")
        phone.tap("Passer à Premium")
        phone.waitFor("No offer is available.")  // the billing stand-in sells nothing
        assertTrue(phone.current is NomadPlusPurchaseActivity)
        assertEquals(0, phone.failures)
    }
}
