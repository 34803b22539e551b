/*
 * Drives the voucher dialog end to end for a signed-in member. It opens the dialog directly,
 * checks that the Nomad+ manager reports no subscription, and submits a code. It then waits for
 * the success text and for the manager to report a subscription. Last, it reads the member's
 * record in the server store to confirm that exactly one product was granted, and checks that the
 * phone logged no failures.
 */
package com.jaldevan.balthazar.android.future

import android.content.Intent
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.main.nomadplus.NomadPlusVoucherDialogActivity
import com.jaldevan.balthazar.server.Members
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue

/** The seed voucher code unlocks Nomad+: the server grants the product and the app reads it from /profile. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class VoucherTest {
    @Test fun seedCodeUnlocksNomadPlus() = AppRun(signedIn = "camille@example.com").use { run ->
        val phone = run.phone
        phone.launch(Intent(phone.app, NomadPlusVoucherDialogActivity::class.java))
        val nomadPlus = ServiceProvider.getCoreService<INomadPlusManager>(FeatureCore.NOMAD_PLUS)
        // This baseline makes the later true result come only from the submitted code, not from
        // the seed.
        assertFalse(nomadPlus.isUserSubscribed())
        phone.type("@id/edit_voucher_code", "LOCAL-PLUS-2024")
        phone.tap("@id/btn_validate")
        phone.waitFor("Ton code a bien été activé !")
        // Polled rather than asserted once, since the subscription shows up after the success text
        // and a single check right after waitFor could race it.
        phone.until { nomadPlus.isUserSubscribed() }  // from the profile the app asks for once the code is accepted
        // The !! fails at once if the member is missing from the store. Later, single() fails on
        // zero products or on more than one, so a duplicate grant fails this test.
        val products = Members.byEmail(run.server.store, "camille@example.com")!!["products"] as List<*>
        assertEquals("nomadplus-yearly", (products.single() as Map<*, *>)["product"])
        assertTrue(nomadPlus.isUserSubscribed())
        assertEquals(0, phone.failures)
    }
}
