package com.jaldevan.balthazar.android.ui

import android.content.res.Configuration
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.CAMILLE
import com.jaldevan.balthazar.android.core.openDebugScreen
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.debug.DebugOptionsActivity
import com.jaldevan.balthazar.android.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * A test member switches dark mode on from the debug screen: the app goes to the night theme (AppThemeManager says
 * so), the debug screen is relaunched at once (its URL dialog opens again) and the main screen when it comes back,
 * both with the night colours.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DarkModeTest {
    @Test fun darkModeSwitches() = AppRun(signedIn = CAMILLE).use { run ->
        val phone = run.phone
        run.openDebugScreen()
        while (phone.texts().none { it.startsWith("\"Mode sombre\"") }) phone.scroll(false)
        phone.tap("Mode sombre")
        assertTrue(AppThemeManager.isInDarkMode())
        assertTrue(phone.current is DebugOptionsActivity)
        val night = phone.current.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        assertEquals(Configuration.UI_MODE_NIGHT_YES, night)
        phone.waitFor("ADAM BASE URL")  // the relaunched screen's spinner reports its restored pick (CUSTOM): the URL's dialog
        phone.back()
        phone.back()
        assertTrue(phone.current is MainActivity)
        assertEquals(0xFF121417.toInt(), phone.current.getColor(R.color.colorBackground))  // values-night
        phone.waitFor("Révisions")
        assertEquals(0, phone.failures)
    }
}
