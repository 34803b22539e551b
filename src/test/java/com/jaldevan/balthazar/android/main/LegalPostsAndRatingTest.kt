/*
 * Starts the app with a signed-in member and opens the account screen from the avatar, then taps
 * three of its entries in turn. Each legal entry must open a SinglePostActivity showing its post's
 * title, and the test goes back before the next tap. The rating entry must send an intent out of
 * the app.
 */
package com.jaldevan.balthazar.android.main

import android.content.Intent
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.ui.others.singlePost.SinglePostActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** My account's secondary entries: the CGU and RGPD posts (the app config's tosPostId / rgpdPostId) and the app rating (the store's page). */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LegalPostsAndRatingTest {
    @Test fun cguRgpdAndRating() = AppRun(signedIn = "camille@example.com").use { run ->
        run.start()
        val phone = run.phone
        phone.waitFor("0 école pour toi")
        phone.tap("@id/icon_user")
        phone.waitFor("camille@example.com")

        phone.tap("Conditions d'utilisation")
        phone.waitFor("Conditions générales d'utilisation")  // the post-cgu's title
        assertTrue(phone.current.javaClass.name, phone.current is SinglePostActivity)
        phone.back()
        phone.tap("Données personnelles")
        phone.waitFor("Protection de tes données")  // the post-rgpd's title
        assertTrue(phone.current.javaClass.name, phone.current is SinglePostActivity)
        phone.back()

        phone.tap("Noter l'application")
        // The last intent in leftApp is taken as the one the rating tap just sent.
        val store = phone.leftApp.last()
        assertEquals(Intent.ACTION_VIEW, store.action)
        // Only the end of the link is checked, so whatever scheme or host comes before details?id=
        // passes. The expected id is the running app's own package name.
        assertTrue(store.dataString, store.dataString!!.endsWith("details?id=" + phone.app.packageName))
        assertEquals(0, phone.failures)
    }
}
