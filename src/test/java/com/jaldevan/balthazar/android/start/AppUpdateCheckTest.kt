package com.jaldevan.balthazar.android.start

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.core.CAMILLE
import com.jaldevan.balthazar.android.core.awaitSync
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The in-app update check at start: the store offers version 61 (this is 60). The main screen asks for it when it opens,
 * but the first start synchronizes instead of showing its pop-ups; when the user comes back to the app, the profile
 * refresh finds nothing to synchronize and starts the flexible update flow (the store's confirmation dialog),
 * remembering the version it offered.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowAppUpdateManagerFactory::class],
    instrumentedPackages = ["com.google.android.play.core.appupdate"])
class AppUpdateCheckTest {
    @Test fun returnToTheAppOffersTheUpdate() = AppRun(signedIn = CAMILLE).use { run ->
        ShadowAppUpdateManagerFactory.availableVersionCode = 61
        run.start()
        run.awaitSync()
        assertFalse(ShadowAppUpdateManagerFactory.last.isConfirmationDialogVisible)

        run.phone.home()
        run.phone.reopen()
        run.phone.until { ShadowAppUpdateManagerFactory.last.isConfirmationDialogVisible }
        assertTrue(run.phone.current is MainActivity)
        assertTrue(ShadowAppUpdateManagerFactory.last.isConfirmationDialogVisible)
        assertEquals(61, SharedPreferencesUtils.getInstance(run.phone.app).getAppUpdateAllreadyShownValue())
        assertEquals(0, run.phone.failures)
    }
}
