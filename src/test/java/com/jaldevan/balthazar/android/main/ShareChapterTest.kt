/*
 * Opens a chapter by deep link for a signed-in member and checks that its share action sends out a
 * chooser. The wrapped share intent's text must contain the chapter link as the af_dp parameter,
 * and the run must record no failures.
 */
package com.jaldevan.balthazar.android.main

import android.content.Intent
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.ChapterV2Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** A chapter's share action builds the chapter's link and opens the system chooser with it. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ShareChapterTest {
    @Test fun shareOpensTheChooser() = AppRun(signedIn = "camille@example.com").use { run ->
        run.start()
        val phone = run.phone
        phone.waitFor("Objectif de la semaine")
        phone.open("testsdefrancais://app/category/chapter-accords")
        // The link must land on ChapterV2Activity itself, not on a screen that forwards to it.
        assertEquals(ChapterV2Activity::class.java, phone.current.javaClass)
        phone.waitFor("Le participe passé")
        phone.tap("@id/common_share_action")
        // idle() lets the tap's work finish, so the chooser intent is already in leftApp when it
        // is read.
        phone.idle()
        val chooser = phone.leftApp.last()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the share intent in EXTRA_INTENT. Each !! fails the test at once if
        // the wrapped intent or its text is missing.
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.contains("af_dp=testsdefrancais://app/category/chapter-accords"))
        assertEquals(0, phone.failures)
    }
}
