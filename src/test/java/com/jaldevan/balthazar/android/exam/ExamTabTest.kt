package com.jaldevan.balthazar.android.exam

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.AnnalOrEssentialActivity
import com.jaldevan.balthazar.android.ui.main.practice.PracticeActivity
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.DimensionTestResultsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The Examen tab of a signed-in (unpaid) student: the annals open after the free try with the subject and its
 * correction as tabs, their PDF fetched from the local server; the essentials, the practice PDFs and the dimension test
 * results open. (VideoAndPdfTest checks that a PDF's page is drawn.)
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ExamTabTest {
    @Test fun annalsEssentialsAndPractice() = AppRun(signedIn = "camille@example.com").use { run ->
        val phone = run.phone
        run.start()
        phone.tap("Examen")
        phone.waitFor("Sujet 2024")
        phone.tap("Sujet 2024")
        phone.tap("Essayer gratuitement")  // premium content: the free try
        phone.waitFor("Corrigé du sujet 2024")
        assertEquals(AnnalOrEssentialActivity::class.java, phone.current.javaClass)
        assertTrue(phone.texts().toString(), phone.texts().any { it.contains("Sujet de français 2024") })
        phone.until { run.server.log.any { it.startsWith("GET /files/fiche-accords.pdf -> 200") } }  // fetched in the background
        assertTrue(run.server.log.any { it.startsWith("GET /files/fiche-accords.pdf -> 200") })
        phone.back()
        phone.tap("L'essentiel de la grammaire")
        phone.tap("Essayer gratuitement")
        assertEquals(AnnalOrEssentialActivity::class.java, phone.current.javaClass)  // one sheet: no tabs, its PDF
        phone.waitFor("L'essentiel de la grammaire")
        phone.back()
        phone.tap("Dictées d'entraînement")
        phone.tap("Essayer gratuitement")
        assertEquals(PracticeActivity::class.java, phone.current.javaClass)
        phone.waitFor("Dictées d'entraînement")
        phone.back()
        phone.tap("Mes résultats au test")
        phone.tap("OK")  // "finish every test to see your overall result": go on
        assertEquals(DimensionTestResultsActivity::class.java, phone.current.javaClass)
        phone.waitFor("Mes résultats au test")
        assertEquals(0, phone.failures)
    }
}
