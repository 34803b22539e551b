package com.jaldevan.balthazar.android.host

import android.content.ComponentName
import android.content.Intent
import android.content.IntentSender
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.revisions.CAMILLE
import com.jaldevan.balthazar.android.revisions.openRevisions
import com.jaldevan.balthazar.android.revisions.posted
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * Sharing a course: the share button opens the system chooser, which carries the app's share event; the app picked
 * in the chooser reaches ChooserSelectionReceiver, which records the event with that app on the server.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ShareChooserTest {
    @Test fun chosenAppIsRecordedWithTheShareEvent() = AppRun(signedIn = CAMILLE).use { run ->
        val phone = run.phone
        run.openRevisions()
        for (step in listOf("Français", "Les accords", "Le participe passé", "Accorder le participe passé")) { phone.waitFor(step); phone.tap(step) }
        phone.waitFor("Essayer gratuitement"); phone.tap("Essayer gratuitement")
        phone.waitFor("Faire le quiz")
        phone.tap("Partager")
        val chooser = phone.leftApp.lastOrNull { it.action == Intent.ACTION_CHOOSER } ?: error("no share chooser: ${phone.leftApp}")
        // The chooser is the platform's: it answers the app by sending the app's intent sender the chosen component,
        // as it does when the member picks WhatsApp.
        // (Intent.createChooser keeps the sender under CHOOSER_RESULT_INTENT_SENDER from API 35, before under
        // CHOSEN_COMPONENT_INTENT_SENDER)
        val extras = chooser.extras!!
        val sender = extras.keySet().map { extras.get(it) }.filterIsInstance<IntentSender>().singleOrNull() ?: error("no intent sender")
        sender.sendIntent(phone.app, 0, Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
            ComponentName("com.whatsapp", "com.whatsapp.ContactPicker")), null, null)
        phone.idle()
        phone.until { run.posted("appevents").any { (it["eventData"] as? Map<*, *>)?.get("ShareWith") != null } }  // posted in the background
        val shared = run.posted("appevents").filter { (it["eventData"] as? Map<*, *>)?.get("ShareWith") != null }
        assertEquals(listOf("whatsapp"), shared.map { (it["eventData"] as Map<*, *>)["ShareWith"] })
        assertEquals("post-accords-pp", shared.single()["contentId"])
        assertEquals(0, phone.failures)
    }
}
