package com.jaldevan.balthazar.android.main

import android.content.Intent
import android.net.Uri
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.core.CAMILLE
import com.jaldevan.balthazar.android.core.awaitSync
import com.jaldevan.balthazar.android.core.holdFirst
import com.jaldevan.balthazar.android.ui.main.DeeplinkToMainActivity
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * A link to a quiz the phone has not synced yet, opened over the app's screens (the link's screen is not its task's
 * root) with the current tab kept (lockRedirectTab): the link's screen starts a sync and waits for it. The user goes to
 * the home screen and comes back before the sync ends: the screen keeps waiting; it does not route the same link a
 * second time (which closed it under its running sync). The phone of the runs starts every activity as its task's
 * root, so this screen is driven by itself here, over the running app, its sync held on its first request.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DeeplinkRestartAwaitingSyncTest {
    @Test fun restartWhileAwaitingSyncKeepsWaiting() = AppRun(signedIn = CAMILLE).use { run ->
        run.start()
        run.awaitSync()
        val held = run.server.holdFirst("GET", "categories")
        val link = Uri.parse("testsdefrancais://app/exercise/quiz-pas-encore-synchronise?lockRedirectTab=true")
        val controller = Robolectric.buildActivity(DeeplinkToMainActivity::class.java, Intent(Intent.ACTION_VIEW, link))
        try {
            shadowOf(controller.get()).setIsTaskRoot(false)
            controller.create().start().resume()
            assertFalse("the link's screen closed instead of waiting for its sync", controller.get().isFinishing)
            controller.pause().stop()  // home
            controller.restart().resume()  // back to the app
            assertFalse("the link was routed again when its screen restarted", controller.get().isFinishing)
        } finally {
            held.countDown()
            runCatching { controller.pause().stop().destroy() }
        }
    }
}
