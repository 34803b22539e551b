package com.jaldevan.balthazar.android.exam

import android.app.DownloadManager
import android.content.Intent
import android.view.View
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.revisions.CAMILLE
import com.jaldevan.balthazar.android.revisions.viewsOf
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
 * The annals' subject downloaded (Android 10 and later: the phone's SDK here): the sheet is saved and the phone's
 * Downloads screen opens, where the copy lands; no file picker opens. (The download icon has no size in this build's
 * layout, so it is clicked as a tap does.)
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AnnalsDownloadTest {
    @Test fun downloadShowsTheDownloads() = AppRun(signedIn = CAMILLE).use { run ->
        val phone = run.phone
        run.start()
        phone.tap("Examen")
        phone.waitFor("Sujet 2024")
        phone.tap("Sujet 2024")
        phone.tap("Essayer gratuitement")
        phone.waitFor("Corrigé du sujet 2024")
        val pdf = File(FileContentStorage.getMediaFilesDir(phone.app), "media-pdf-exam")
        val served = File("stubs/server/data/files/fiche-accords.pdf").length()
        assertTrue(phone.until { pdf.length() == served })  // the subject's PDF, fetched in the background
        val buttons = phone.viewsOf<View>().filter { it.id == R.id.training_annals_subject_download_button }
        assertTrue(buttons.isNotEmpty())
        val before = phone.leftApp.size
        // once the sheet shown has its PDF, its button hands it over
        assertTrue(phone.until { buttons.forEach { it.performClick() }; phone.idle(); phone.leftApp.size > before })
        val opened = phone.leftApp.drop(before).map { it.action }
        assertFalse(opened.toString(), Intent.ACTION_GET_CONTENT in opened)
        assertTrue(opened.toString(), DownloadManager.ACTION_VIEW_DOWNLOADS in opened)
        assertEquals(0, phone.failures)
    }
}
