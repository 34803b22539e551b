package com.jaldevan.balthazar.android.profile

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.widget.ImageView
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.server.Members
import com.jaldevan.balthazar.server.Profile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * With the updateUserProfilingForm flag on, the profile card opens the edit form: a new display name is stored on the
 * server; the form's avatar opens the picker (the app configuration's avatars; media-avatar-vert is a disc); the picked
 * one is posted with the form, the server keeps it and the main toolbar draws it.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class EditNameAndAvatarTest {
    @Test fun newNameAndPickedAvatarAreStoredAndShown() = AppRun(signedIn = "camille@example.com").use { run ->
        synchronized(run.server.store) { Profile.set(Members.byEmail(run.server.store, "camille@example.com")!!, "featureFlags", mapOf("updateUserProfilingForm" to true)) }
        val phone = run.phone
        run.start()
        phone.waitFor("0 école pour toi")
        phone.tap("@id/icon_user")
        phone.waitFor("camille@example.com")
        phone.tap("Camille M.")
        phone.tap("Modifier mon profil")
        phone.waitFor("Valider")
        phone.scroll(up = false)  // the avatar field is below the display name
        phone.tap("@id/icon_user")  // the form's avatar opens the picker
        phone.tap("@id/media-avatar-vert")
        phone.type("Camille M.", "Camille la star")
        phone.tap("Valider")
        phone.until { Members.byEmail(run.server.store, "camille@example.com")!!["displayName"] == "Camille la star" }
        assertEquals("media-avatar-vert", Members.byEmail(run.server.store, "camille@example.com")!!["avatar"])
        assertEquals("Camille la star", Members.byEmail(run.server.store, "camille@example.com")!!["displayName"])
        phone.waitFor("Camille la star")
        phone.waitFor("Modifier mon profil")
        phone.back()
        phone.back()
        phone.waitFor("0 école pour toi")
        // the main toolbar draws the picked avatar, untinted: a green disc (the old one was blue)
        val icon = phone.current.findViewById<ImageView>(R.id.icon_user)
        fun pixel() = Bitmap.createBitmap(icon.width, icon.height, Bitmap.Config.ARGB_8888).also { icon.draw(Canvas(it)) }.getPixel(icon.width / 2, icon.height / 2)
        phone.until { pixel().let { Color.green(it) > Color.red(it) + 60 && Color.green(it) > Color.blue(it) + 30 } }  // Picasso sets the image in the background
        val pixel = pixel()
        assertTrue("avatar pixel ${Integer.toHexString(pixel)}", Color.green(pixel) > Color.red(pixel) + 60 && Color.green(pixel) > Color.blue(pixel) + 30)
        assertEquals(0, phone.failures)
    }
}
