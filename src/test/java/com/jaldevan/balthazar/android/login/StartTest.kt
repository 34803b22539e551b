/*
 * Starts the app with nobody signed in and checks where it lands. It waits for both welcome
 * choices to be on screen, then checks that the current activity is the welcome screen and that
 * the phone counted no failures.
 */
package com.jaldevan.balthazar.android.login

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.ui.login.welcome.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** The app's start with nobody signed in: the splash screen hands on to the welcome screen and its two choices. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartTest {
    @Test fun welcomeScreenOffersSignInAndSignUp() {
        AppRun().use {
            it.start()
            it.phone.waitFor("J'ai déjà un compte")
            it.phone.waitFor("Créer mon compte")
            // Prints the screen's texts to the test output and asserts nothing; it only runs once
            // both waits have passed.
            println(it.phone.texts())
            assertTrue(it.phone.current is WelcomeActivity)
            assertEquals(0, it.phone.failures)
        }
    }
}
