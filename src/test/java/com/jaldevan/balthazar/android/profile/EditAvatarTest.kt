package com.jaldevan.balthazar.android.profile

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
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
 * The edit form's avatar opens the picker (the app configuration's avatars; media-avatar-vert is a disc); the picked
 * one is posted with the form, the server keeps it and the profile screen draws it.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class EditAvatarTest {
    @Test fun pickedAvatarIsStoredAndShown() = AppRun(signedIn = "camille@example.com").use { run ->
        synchronized(run.server.store) { Profile.set(Members.byEmail(run.server.store, "camille@example.com")!!, "featureFlags", mapOf("updateUserProfilingForm" to true)) }
        val phone = run.phone
        run.start()
        phone.waitFor("0 école pour toi")
        phone.tap("@id/icon_user")
        phone.waitFor("camille@example.com")
        phone.tap("Camille M.")
        phone.tap("Modifier mon profil")
        phone.waitFor("Valider")
        phone.tap("@id/icon_user")  // the form's avatar opens the picker
        phone.tap("@id/media-avatar-vert")
        phone.tap("Valider")
        assertEquals("media-avatar-vert", Members.byEmail(run.server.store, "camille@example.com")!!["avatar"])
        phone.waitFor("Modifier mon profil")
        phone.idle()
        // The profile card draws the avatar in the theme's colour: a disc now (the picked one), where the old avatar
        // (image-accords.png) was a wide rectangle. The avatar is the only thing drawn above the card's button.
        val screen = phone.current.window.decorView.let { v ->
            Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888).also { v.draw(Canvas(it)) }
        }
        fun drawn(x: Int, y: Int) = screen.getPixel(x, y).let { Color.blue(it) > Color.red(it) + 60 && Color.blue(it) > Color.green(it) + 30 }
        val top = (0 until screen.height / 5).filter { y -> (0 until screen.width).any { drawn(it, y) } }
        val left = (0 until screen.width).first { x -> top.any { drawn(x, it) } }
        val right = (0 until screen.width).last { x -> top.any { drawn(x, it) } }
        assertTrue("avatar ${right - left} x ${top.size}", Math.abs((right - left) - top.size) < 20)
        assertTrue(drawn((left + right) / 2, (top.first() + top.last()) / 2))
        assertTrue(!drawn(left + 3, top.first() + 3))
        assertEquals(0, phone.failures)
    }
}
