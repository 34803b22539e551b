package com.jaldevan.balthazar.android.host

import android.widget.ImageView
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.CAMILLE
import com.jaldevan.balthazar.android.core.awaitSync
import com.jaldevan.balthazar.android.ui.ads.interstitial.InterstitialAdActivity
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.server.Members
import com.jaldevan.balthazar.server.Profile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * Ads in the free app, turned on by the profile's featureFlags (ads): the first tap on the Révisions tab loads the
 * interstitial ad (the ad stand-in's plain ad, nothing set by the test); once its image is loaded the interstitial
 * screen shows it over the main screen, and its close button closes it.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class InterstitialAdTest {
    @Test fun interstitialShowsAndCloses() = AppRun(signedIn = CAMILLE).use { run ->
        val phone = run.phone
        synchronized(run.server.store) { Profile.set(Members.byEmail(run.server.store, CAMILLE)!!, "featureFlags", mapOf("ads" to true)) }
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
