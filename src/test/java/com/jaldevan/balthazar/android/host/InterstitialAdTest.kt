package com.jaldevan.balthazar.android.host

import android.widget.ImageView
import com.google.android.gms.ads.AdLoader
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.CAMILLE
import com.jaldevan.balthazar.android.core.awaitSync
import com.jaldevan.balthazar.android.ui.ads.interstitial.InterstitialAdActivity
import com.jaldevan.balthazar.android.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * Ads in the free app: the first tap on the Révisions tab loads the interstitial ad; once its image is loaded the
 * interstitial screen shows it over the main screen, and its close button closes it.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class InterstitialAdTest {
    @Test fun interstitialShowsAndCloses() = AppRun(signedIn = CAMILLE).use { run ->
        val phone = run.phone
        // the ad's image, on the local server (the app's Cloudinary URL builder keeps a full URL as it is)
        AdLoader.setFormatFields("10073788", mapOf("cloudinaryId" to run.server.baseUrl.trimEnd('/') + "/files/image-accords.png"))
        run.start()
        run.awaitSync()
        phone.tap("Révisions")
        phone.until { phone.current is InterstitialAdActivity }
        assertTrue(phone.current is InterstitialAdActivity)
        assertNotNull(phone.current.findViewById<ImageView>(R.id.interstitial_ad_imageview).drawable)  // the ad's image
        phone.tap("@id/interstitial_ad_close_button")
        assertTrue(phone.current is MainActivity)
        assertEquals(0, phone.failures)
    }
}
