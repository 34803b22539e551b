package com.jaldevan.balthazar.android.revisions

import androidx.fragment.app.FragmentActivity
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.ui.core.dialogs.contentLocked.ContentLockedDialogFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.CourseActivity
import com.jaldevan.balthazar.server.Members
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * ContentLockedManager's subscription rule: a member who holds the Nomad+ product (the seed voucher, redeemed on the
 * server before this start) opens the courses of two chapters straight away, with no free-try offer and no lock
 * screen, where an unpaid member gets one free try and then the lock screen (PaywallTest).
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SubscriptionUnlocksContentTest {
    @Test fun subscribedMemberOpensEveryCourse() = AppRun(signedIn = CAMILLE).use {
        synchronized(it.server.store) { assertTrue(Members.activateVoucher(it.server.store, Members.byEmail(it.server.store, CAMILLE)!!, "LOCAL-PLUS-2024")) }
        it.openRevisions()
        it.open("Français", "Les accords", "Le participe passé", "Accorder le participe passé")
        it.phone.waitFor("Faire le quiz")
        assertOpenWithoutLock(it)
        repeat(3) { _ -> it.phone.back() }
        it.open("La conjugaison", "Le présent", "Le présent en vidéo")
        it.phone.idle()
        assertOpenWithoutLock(it)
        assertEquals(0, it.phone.failures)
    }

    private fun assertOpenWithoutLock(run: AppRun) {
        val course = run.phone.current
        assertTrue("$course", course is CourseActivity)
        assertTrue((course as FragmentActivity).supportFragmentManager.fragments.none { f -> f is ContentLockedDialogFragment })
        assertTrue(run.phone.texts().none { t -> t.contains("Essayer gratuitement") })
    }
}
