package com.jaldevan.balthazar.android.nomadplus

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.revisions.CAMILLE
import com.jaldevan.balthazar.android.ui.main.DeeplinkToMainActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.sendEmailParent.ChildSendEmailToParentActivity
import com.jaldevan.balthazar.server.Members
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** The app's "invite a parent" link opens the e-mail form; the address typed is sent and the server mails the parent. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ParentEmailTest {
    @Test fun childAsksAParentByEmail() = AppRun(signedIn = CAMILLE).use { run ->
        val phone = run.phone
        run.start()
        phone.launch(Intent(Intent.ACTION_VIEW, Uri.parse("testsdefrancais://app/invite-parent/solo"), phone.app, DeeplinkToMainActivity::class.java))
        phone.idle()
        val form = phone.current
        assertTrue(form is ChildSendEmailToParentActivity)
        // The form sits in a floating (dialog-themed) window whose views the phone does not see as on screen under
        // Robolectric: the address is typed and the button pressed on the form's own views.
        form.findViewById<EditText>(R.id.edit_email).setText("maman@example.com")
        form.findViewById<View>(R.id.btn_validate).performClick()
        phone.until { synchronized(run.server.store) { run.server.store.list("outbox").isNotEmpty() } }
        val mail = run.server.store.list("outbox").last()
        assertEquals("maman@example.com", mail["to"])
        assertEquals("parent-solo", mail["template"])
        assertEquals(1, (Members.byEmail(run.server.store, CAMILLE)!!["parentEmails"] as List<*>).size)
        assertEquals(0, phone.failures)
    }
}
