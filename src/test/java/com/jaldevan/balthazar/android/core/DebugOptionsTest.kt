package com.jaldevan.balthazar.android.core

import android.content.Intent
import android.widget.Spinner
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.Phone
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.server.LocalServer
import com.jaldevan.balthazar.server.Members
import com.jaldevan.balthazar.server.Profile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The debug screen's options that DebugScreenTest leaves, each seen at work. Forced subscription: this build (release,
 * debug mode from the testMember profile) lets the switch force it, and the quiz opens without the free try. Logs go
 * to a share chooser. The logged-user file is shown. The environment URL is set to another local server on this machine
 * (typed without its final slash); the app's network manager then asks that server. Cheat and read-only modes: the quiz
 * shows the right choice's number and the question already answered, and sends no answer or progression.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DebugOptionsTest {
    @Test fun debugOptionsAct() {
        val other = LocalServer().also { it.start(0) }  // before the phone, which leaves the servers' threads out of its idling
        try { AppRun(signedIn = CAMILLE).use { run ->
            val phone = run.phone
            run.openDebugScreen()
            phone.tap("Envoyer les logs")
            val chooser = phone.leftApp.last()
            val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SEND, send.action)
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).orEmpty().startsWith(phone.app.getString(R.string.app_name)))

            phone.reveal("/loggedUser")
            phone.tap("/loggedUser")
            phone.waitFor("/loggedUser.json")
            assertTrue(phone.until { shadowOf(phone.current.findViewById<android.webkit.WebView>(R.id.webView)).lastLoadDataWithBaseURL?.data.orEmpty().contains(CAMILLE) })
            phone.back()

            for (option in listOf("Mode triche", "Quiz en lecture seule")) {
                phone.reveal(option)
                phone.tap(option)
            }

            phone.reveal("Forcer abonnement(s) (Nomad+, CRPE...)")
            phone.tap("Forcer abonnement(s) (Nomad+, CRPE...)")
            phone.waitFor("ÉTAT actuellement FORCÉ : Abonné")
            assertTrue((ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager).isUserSubscribed())

            // The spinner already shows CUSTOM (the local server); a spinner reports no pick of the entry it shows, so the
            // pick of CUSTOM is handed to its listener, as the platform does for a pick.
            val spinner = phone.current.findViewById<Spinner>(R.id.spinner_url)
            spinner.onItemSelectedListener!!.onItemSelected(spinner, null, 3, 3L)
            phone.idle()
            phone.waitFor("ADAM BASE URL")
            phone.type("@id/form_field_text_edittext", other.baseUrl.removeSuffix("/"))
            phone.tap("Valider")
            phone.waitFor("ATTENTION")
            phone.back()  // the URL's dialog opened again over the warning (the rebuilt spinner reports its pick twice)
            phone.tap("OK")
            assertTrue(phone.texts().toString(), phone.texts().any { it.contains("CUSTOM : ${other.baseUrl}") })
            // The network manager the app registers now asks that server (services built earlier keep theirs until the
            // process is killed, as the warning says; this JVM can't be).
            (ServiceProvider.getCoreService(FeatureCore.NETWORK) as NetworkManager).appConfigurations(null)
            phone.until { other.log.isNotEmpty() }
            assertEquals("GET /appconfigurations -> 200", other.log.single())

            synchronized(other.store) {  // Camille on the other server, as on the first
                val camille = Members.byEmail(other.store, CAMILLE)!!
                camille["token"] = synchronized(run.server.store) { Members.byEmail(run.server.store, CAMILLE)!!["token"] }
                Profile.set(camille, "testMember", true)
            }
            phone.close()  // relaunch, as the warning asks
            phone.idle(3_000)
            run.start()
            for (step in listOf("Révisions", "Français", "Les accords", "Le participe passé", "Quiz : le participe passé")) {
                phone.waitFor(step); phone.tap(step)
            }
            phone.waitFor("Commencer")
            assertTrue(phone.texts().toString(), phone.texts().none { it.contains("Essayer gratuitement") })
            phone.tap("Commencer")
            val page = phone.pages().values.first { it.contains("Elles sont ___ tôt.") }
            val right = Regex("""<a class="choice[^>]*>\s*([^<]+?)\s*</a>""").findAll(page).map { it.groupValues[1] }.indexOf("parties") + 1
            assertTrue(phone.texts().toString(), phone.texts().any { it.contains("Réponses : $right") })
            assertTrue(page, page.contains("Bonne réponse !"))  // already answered, with the right choice
            phone.back()
            phone.idle()

            for (server in listOf(run.server, other)) {
                assertTrue(server.posted(CAMILLE, "progressions").none { it["contentId"] == "exercise-accords-1" })
                assertTrue(server.posted(CAMILLE, "appevents").none { it["eventType"] == "answerSubmitted" })
            }
            assertEquals(0, phone.failures)
        } } finally {
            other.stop()
        }
    }

    /** Scrolls the debug screen down until [text] shows. */
    private fun Phone.reveal(text: String) {
        repeat(20) { if (texts().any { it.startsWith("\"$text\"") }) return; scroll(false) }
        error("no '$text' in ${texts()}")
    }
}
