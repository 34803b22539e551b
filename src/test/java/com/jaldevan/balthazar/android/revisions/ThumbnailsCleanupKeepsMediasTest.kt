package com.jaldevan.balthazar.android.revisions

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.CoreServiceProvider
import com.jaldevan.balthazar.android.content.database.DBContentManager
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.utils.file.FileBackgroundUtils
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.subject.PDFViewerActivity
import org.junit.Assert.assertArrayEquals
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
 * A PDF course opened on its free try (its sheet downloaded into the medias), then the cleanup of the thumbnails run: it
 * removes a thumbnail whose medium is gone and leaves the downloaded medias alone (the PDF has no thumbnail). No screen of
 * the app runs this cleanup today, so it is called by itself once the sheet is saved.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ThumbnailsCleanupKeepsMediasTest {
    @Test fun staleThumbnailGoesDownloadedPdfStays() = AppRun(signedIn = CAMILLE).use { run ->
        val phone = run.phone
        val medias = FileContentStorage.getMediaFilesDir(phone.app)
        val thumbs = FileContentStorage.getMediaThumbnailsFilesDir(phone.app)
        val served = File("stubs/server/data/files/fiche-accords.pdf").readBytes()
        val pdf = File(medias, "media-pdf-accords")
        run.openRevisions()
        run.open("Maths", "Les fractions", "Définir une fraction", "Essayer gratuitement")
        phone.until { phone.current is PDFViewerActivity }
        assertTrue(phone.until { pdf.length() == served.size.toLong() })  // written after it is made
        val otherMedias = medias.listFiles().orEmpty().map { it.name }.toSet()

        val stale = File(thumbs, "media-gone").apply { writeBytes(byteArrayOf(1, 2, 3)) }  // a thumbnail of a medium no longer in the content
        (CoreServiceProvider.getDatabaseContentManager() as DBContentManager).deleteUnreferencedMediaThumbnailsFiles()
        // the file tasks run one after the other: once a later one is done, so is the cleanup
        val marker = File(phone.app.cacheDir, "after-cleanup").apply { writeBytes(byteArrayOf(0)) }
        FileBackgroundUtils.deleteFile(marker)
        assertTrue(phone.until { !marker.exists() })

        assertFalse(stale.exists())
        assertArrayEquals(served, pdf.readBytes())  // without the mend: deleted, its medium has no thumbnail
        assertEquals(emptyList<String>(), otherMedias.filter { !File(medias, it).exists() })  // nor any other downloaded medium
        assertEquals(0, phone.failures)
    }
}
