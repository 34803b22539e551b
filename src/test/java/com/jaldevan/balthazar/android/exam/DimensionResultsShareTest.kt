package com.jaldevan.balthazar.android.exam

import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.quiz.answer
import com.jaldevan.balthazar.android.revisions.CAMILLE
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import java.io.File

/**
 * The dimension test's results shared: the toolbar's "Partager" hands the system chooser the results page as a PNG
 * through the app's file provider, a content:// Uri of its authority, whose name and size a receiving app reads.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DimensionResultsShareTest {
    @Test fun resultsPageSharedThroughTheFileProvider() = AppRun(signedIn = CAMILLE).use { run ->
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
        phone.waitFor("Accords : acquis")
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
