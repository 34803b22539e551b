package com.jaldevan.balthazar.android.quiz

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.revisions.CAMILLE
import com.jaldevan.balthazar.android.revisions.viewsOf
import com.jaldevan.balthazar.android.ui.core.views.viewpager.DirectionAllowedViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * A quiz taken up to its second question (its third page), then swiped back to its intro: the intro page, which the
 * pager dropped while it was two pages away, shows its text again. (The phone has no swipe: the pager is moved as a
 * swipe back ends, a page at a time, which reports the page to the screen as the swipe does.)
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class QuizPageBackTest {
    @Test fun introShowsAgainAfterSwipingBack() = AppRun(signedIn = CAMILLE).use { run ->
        val phone = run.phone
        run.openQuiz("Les accords", "Le participe passé", "Quiz : le participe passé")
        phone.waitFor("Commencer")
        phone.tap("Commencer")
        phone.answer("Elles sont ___ tôt.", "parties")
        phone.tap("Question suivante")
        phone.waitFor("Les pommes que j'ai ___.")
        val intro = "Trois questions pour vérifier la règle."
        val pager = phone.viewsOf<DirectionAllowedViewPager>().single()
        assertTrue(pager.currentItem >= 2)  // the intro, two pages back or more, is out of the pager's range
        assertFalse(phone.pages().values.any { it.contains(intro) })
        repeat(pager.currentItem) {
            pager.setCurrentItem(pager.currentItem - 1, false)
            phone.idle()
        }
        assertEquals(0, pager.currentItem)
        assertTrue("the intro page shows nothing: ${phone.texts()}", phone.until { phone.pages().values.any { it.contains(intro) } })
        assertEquals(0, phone.failures)
    }
}
