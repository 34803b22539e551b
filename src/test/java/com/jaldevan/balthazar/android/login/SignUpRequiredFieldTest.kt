/*
 * Opens the sign-up form, touches the first-name field and leaves it empty while filling the last
 * name. It then checks for the required-field message, a disabled validate button and the absence
 * of any register request on the server.
 */
package com.jaldevan.balthazar.android.login

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** Sign-up: a required field left empty shows its message and the form can't be sent. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SignUpRequiredFieldTest {
    @Test fun emptyRequiredFieldIsRefused() = AppRun().use { run ->
        val phone = run.phone
        run.start()
        phone.tap("Créer mon compte")
        // The first name gets focus but no text; filling Nom next moves the input away from it,
        // and only then is its message awaited.
        phone.tap("Prénom")
        phone.fill("Nom", "Martin")
        phone.waitFor("Ton prénom est requis")
        // The button is found by its resource id through allViews, because its enabled state, not
        // its label, is what gets checked.
        val validate = phone.allViews().first { it.id == com.jaldevan.balthazar.android.R.id.btn_validate_signup }
        assertFalse(validate.isEnabled)
        // Any register call, whatever its status, fails the test, because the empty field must
        // stop the form before anything is sent.
        assertFalse(run.server.log.any { it.startsWith("POST /auth/local/register") })
        assertEquals(0, phone.failures)
    }
}
