package com.jaldevan.balthazar.android.exam

import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import androidx.recyclerview.widget.RecyclerView
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.quiz.answer
import com.jaldevan.balthazar.android.revisions.CAMILLE
import com.jaldevan.balthazar.android.revisions.posted
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.DimensionTestResultsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import java.io.File

/**
 * The dimension test of the Examen tab, answered (each choice weighs on a dimension); its end opens the results: the
 * analysis messages whose criteria the dimension scores meet (Accords 2 of 2, Conjugaison 0 of 1), not the others. Its
 * "Partager" hands the system chooser the page as a PNG, a content:// Uri of the app's file provider.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DimensionResultsTest {
    @Test fun answerTheTestAndSeeItsResults() = AppRun(signedIn = CAMILLE).use { run ->
        val phone = run.phone
        run.start()
        phone.tap("Examen")
        phone.waitFor("Test : où en es-tu ?")
        phone.tap("Test : où en es-tu ?")
        phone.waitFor("Commencer")
        phone.tap("Commencer")
        phone.answer("écrites", "écrites")
        phone.tap("Question suivante")
        phone.answer("finissez", "finisez")
        phone.tap("Terminer")
        phone.waitFor("Résultats du test")
        assertEquals(DimensionTestResultsActivity::class.java, phone.current.javaClass)
        phone.waitFor("Accords : acquis")
        phone.scroll(up = false)
        val texts = phone.texts().toString()
        assertTrue(texts, texts.contains("Conjugaison : à revoir"))
        assertFalse(texts, texts.contains("Accords : à revoir"))
        assertEquals(2, phone.current.findViewById<RecyclerView>(R.id.list_recyclerview).adapter!!.itemCount)  // the two met
        phone.until { run.posted("progressions").any { it["contentId"] == "exercise-dimension-brevet" } }  // posted in the background
        val data = run.posted("progressions").single { it["contentId"] == "exercise-dimension-brevet" }["data"] as Map<*, *>
        assertEquals(listOf(listOf("item-dim-1-c0"), listOf("item-dim-2-c1")), (data["items"] as List<*>).map { (it as Map<*, *>)["answerIds"] })

        phone.tap("Partager")  // the toolbar's share icon (its title is its content description)
        val chooser = phone.leftApp.lastOrNull { it.action == Intent.ACTION_CHOOSER } ?: error("no share chooser: ${phone.leftApp}")
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java) ?: error("no intent in the chooser")
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/png", send.type)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java) ?: error("no stream in $send")
        assertEquals("content", uri.scheme)
        assertEquals("com.jaldevan.testsdefrancaisv2.fileprovider", uri.authority)
        // what the receiving app asks first: the file's name and size, answered by the provider from the written PNG
        phone.app.contentResolver.query(uri, null, null, null, null)!!.use { c ->
            assertTrue(c.moveToFirst())
            val file = File(File(phone.app.filesDir, "sharing"), c.getString(c.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)))
            assertTrue(file.path, file.isFile && file.length() > 0)
            assertEquals(file.length(), c.getLong(c.getColumnIndexOrThrow(OpenableColumns.SIZE)))
        }
        assertEquals(0, phone.failures)
    }
}
