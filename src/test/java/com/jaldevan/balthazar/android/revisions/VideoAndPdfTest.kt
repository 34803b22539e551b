package com.jaldevan.balthazar.android.revisions

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.view.View
import com.github.barteksc.pdfviewer.PDFView
import com.google.android.exoplayer2.ui.PlayerView
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.subject.PDFViewerActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.video.PostVideoOnDemandActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import java.io.File

/**
 * From the app's start: a video course on demand (its one free try) downloads its video and hands the saved file to
 * the player; then a course whose medium is a PDF opens in the PDF view with the downloaded sheet, whose page the view
 * draws (its text).
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class VideoAndPdfTest {
    @Test fun courseVideoPlaysAndPdfCourseOpens() {
        AppRun(signedIn = CAMILLE).use {
            val medias = FileContentStorage.getMediaFilesDir(it.phone.app)
            it.openRevisions()
            it.open("Français", "La conjugaison", "Le présent", "Les terminaisons en vidéo", "Essayer gratuitement")
            it.phone.until { it.phone.current is PostVideoOnDemandActivity }
            assertTrue(it.phone.current is PostVideoOnDemandActivity)
            val video = File(medias, "media-video-conj")
            it.phone.until { it.phone.viewsOf<PlayerView>().singleOrNull()?.player?.currentMediaItem != null }  // once its video is saved (fetched now if the media sync has not yet)
            val played = it.phone.viewsOf<PlayerView>().single().player?.currentMediaItem?.localConfiguration?.uri
            assertEquals(Uri.fromFile(video), played)
            assertArrayEquals(served("video-accords.mp4"), video.readBytes())

            while (it.phone.texts().none { t -> t.contains("Maths") }) it.phone.back()
            it.open("Maths", "Les fractions", "Définir une fraction")
            it.phone.until { it.phone.current is PDFViewerActivity }
            assertTrue(it.phone.current is PDFViewerActivity)
            it.phone.until { File(medias, "media-pdf-accords").length() == served("fiche-accords.pdf").size.toLong() }  // fetched now if the media sync has not yet (written after it is made)
            assertArrayEquals(served("fiche-accords.pdf"), File(medias, "media-pdf-accords").readBytes())
            val pdfView = it.phone.viewsOf<PDFView>().single()
            assertTrue("the PDF page's text is not drawn", it.phone.until { drawsText(pdfView) })
            assertEquals(0, it.phone.failures)
        }
    }

    private fun served(name: String) = File("stubs/server/data/files/$name").readBytes()

    /** Whether the view, drawn, has a few dark pixels (a page's text), not many (a page drawn dark). */
    private fun drawsText(v: View): Boolean {
        if (v.width == 0 || v.height == 0) return false
        val bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bitmap))
        val pixels = IntArray(v.width * v.height).also { bitmap.getPixels(it, 0, v.width, 0, 0, v.width, v.height) }
        val dark = pixels.count { Color.alpha(it) > 0 && Color.red(it) + Color.green(it) + Color.blue(it) < 150 }
        return dark in 1 until pixels.size / 10
    }
}
