/*
 * Starts a signed-in run and checks the main screen's toolbar. A text must be shown by the toolbar
 * title view, and tapping the icon_user view must bring MyAccountActivity to the front showing the
 * signed-in address, with no failures recorded.
 */
package com.jaldevan.balthazar.android.main

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.ui.profile.menu.MyAccountActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** Without the gaming room (the server's default), the main screen's toolbar holds the tab's title and the avatar, which opens My account. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ToolbarAvatarTest {
    @Test fun avatarOpensMyAccount() = AppRun(signedIn = "camille@example.com").use { run ->
        run.start()
        val phone = run.phone
        phone.waitFor("0 école pour toi")
        // Each texts() entry ends with the id of the view showing it, so endsWith finds the title
        // view whatever its text. The whole list is the failure message.
        assertTrue(phone.texts().toString(), phone.texts().any { it.endsWith("@id/mainscreen_toolbar_title_textview") })
        phone.tap("@id/icon_user")
        phone.waitFor("camille@example.com")
        assertTrue(phone.current.javaClass.name, phone.current is MyAccountActivity)
        assertEquals(0, phone.failures)
    }
}
