/*
 * Walks a signed-in member through the Révisions tab into one chapter's free course, then goes
 * back and opens a second chapter's course, which attaches a ContentLockedDialogFragment. The test
 * starts that dialog's navigation to the purchase destination directly. It waits for the purchase
 * screen's no-offer text, then closes it. Finally it checks that the member is still unpaid, both
 * in the app's NomadPlus manager and in the server store, with no failures.
 */
package com.jaldevan.balthazar.android.nomadplus

import androidx.fragment.app.FragmentActivity
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.revisions.CAMILLE
import com.jaldevan.balthazar.android.revisions.openRevisions
import com.jaldevan.balthazar.android.ui.core.dialogs.contentLocked.ContentLockedDialogFragment
import com.jaldevan.balthazar.android.ui.main.nomadplus.NomadPlusPurchaseActivity
import com.jaldevan.balthazar.server.Members
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** Once the one free course of the book is used, another chapter's course is locked; its lock screen opens the purchase screen, which leaves the member unpaid. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PaywallTest {
    @Test fun lockedCourseOpensThePurchaseScreen() = AppRun(signedIn = CAMILLE).use { run ->
        val phone = run.phone
        run.openRevisions()
        // Each step is waited for before it is tapped, so no tap lands on a screen that has not
        // yet shown it.
        for (step in listOf("Français", "Les accords", "Le participe passé", "Accorder le participe passé", "Essayer gratuitement")) { phone.waitFor(step); phone.tap(step) }
        phone.waitFor("Faire le quiz")
        // Three back presses return far enough for the next walk's first step to be found.
        repeat(3) { phone.back() }
        for (step in listOf("La conjugaison", "Le présent", "Le présent en vidéo")) { phone.waitFor(step); phone.tap(step) }
        val course = phone.current as FragmentActivity
        // single() fails unless exactly one lock dialog is attached to the course's fragment
        // manager.
        val lockScreen = course.supportFragmentManager.fragments.filterIsInstance<ContentLockedDialogFragment>().single()
        // Its sheet (a Material 3 ModalBottomSheet window) shows no semantics to the phone under Robolectric:
        // "Débloquer Premium" is played as its onSubscribe does it.
        lockScreen.navigateTo(NavigableDestination.NomadPlusPaywallForLockScreen(null, "post-conj-present", ContentType.POST))
        phone.waitFor("No offer is available.")  // the billing stand-in sells nothing
        assertTrue(phone.current is NomadPlusPurchaseActivity)
        phone.tap("Close")
        assertFalse(phone.current is NomadPlusPurchaseActivity)
        assertFalse(ServiceProvider.getCoreService<INomadPlusManager>(FeatureCore.NOMAD_PLUS).isUserSubscribed())
        // The nullable cast lets a missing products entry pass as well as an empty list.
        assertTrue((Members.byEmail(run.server.store, CAMILLE)!!["products"] as List<*>?).isNullOrEmpty())
        assertEquals(0, phone.failures)
    }
}
