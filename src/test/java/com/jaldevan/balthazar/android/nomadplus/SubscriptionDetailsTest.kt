package com.jaldevan.balthazar.android.nomadplus

import android.content.Intent
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.revisions.CAMILLE
import com.jaldevan.balthazar.android.ui.main.nomadplus.NomadPlusVoucherDialogActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.subscriptionDetails.NomadPlusSubscriptionDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** After the seed voucher, the extra book's product is the member's, and the subscription details show the product from /profile. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SubscriptionDetailsTest {
    @Test fun voucherUnlocksTheBookAndShowsInDetails() = AppRun(signedIn = CAMILLE).use { run ->
        val phone = run.phone
        run.start()
        val nomadPlus = ServiceProvider.getCoreService<INomadPlusManager>(FeatureCore.NOMAD_PLUS)
        val library = ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService
        phone.until { library.getProductVendorIdForLibraryBook("lb-culture") != null }  // stored by the first synchronization
        val bookProduct = library.getProductVendorIdForLibraryBook("lb-culture")
        assertFalse(nomadPlus.isUserSubscribedToProduct(bookProduct))
        phone.launch(Intent(phone.app, NomadPlusVoucherDialogActivity::class.java))
        phone.type("@id/edit_voucher_code", "LOCAL-PLUS-2024")
        phone.tap("@id/btn_validate")
        phone.waitFor("Votre code a bien été activé !")
        phone.until { nomadPlus.isUserSubscribedToProduct(bookProduct) }  // from the profile the app asks for once the code is accepted
        assertTrue(nomadPlus.isUserSubscribedToProduct(bookProduct))
        // The profile menu's Nomad+ button opens this screen with its label as the title.
        phone.launch(NomadPlusSubscriptionDetailsActivity.getStartingIntent(phone.app, "Nomad+"))
        phone.waitFor("Produits")
        phone.waitFor("nomadplus-yearly")
        assertEquals(0, phone.failures)
    }
}
