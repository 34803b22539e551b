/*
 * Uses the same setup as the successful voucher flow but submits a code the server rejects. Once
 * the error text shows, it checks that the dialog is still the current screen, that the member's
 * stored products are absent or empty, and that the Nomad+ manager reports no subscription.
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

/** A wrong voucher code shows its error and unlocks nothing. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class VoucherWrongCodeTest {
    @Test fun wrongCodeShowsItsError() = AppRun(signedIn = "camille@example.com").use { run ->
        val phone = run.phone
        phone.launch(Intent(phone.app, NomadPlusVoucherDialogActivity::class.java))
        phone.type("@id/edit_voucher_code", "WRONG-CODE")
        phone.tap("@id/btn_validate")
        phone.waitFor("Ce code n'est pas valide")
        // The dialog staying in front shows that a rejected code does not dismiss it.
        assertTrue(phone.current is NomadPlusVoucherDialogActivity)
        // The cast to List<*>? turns a missing "products" key into null, and isNullOrEmpty accepts
        // both null and an empty list. The check therefore holds whether or not the store keeps
        // the key.
        assertTrue((Members.byEmail(run.server.store, "camille@example.com")!!["products"] as List<*>?).isNullOrEmpty())
        assertFalse(ServiceProvider.getCoreService<INomadPlusManager>(FeatureCore.NOMAD_PLUS).isUserSubscribed())
        assertEquals(0, phone.failures)
    }
}
