package com.jaldevan.balthazar.android.core

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import com.jaldevan.balthazar.android.progressionsV2.service.IProgressionsV2Provider
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The first synchronization after sign-in with a local store of progressions that fails when asked for its pending
 * ones (as a store that can no longer be read): the progressions' post is given up as a failed post is, the step goes
 * on to fetch the member's progressions and the synchronization ends: the home opens. No store of the app fails on
 * plain data, so one that does is registered with the progressions' service before the app starts.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ProgressionsProviderFailureSyncTest {
    @Test fun failingStoreDoesNotHoldTheSync() = AppRun(signedIn = CAMILLE).use { run ->
        val phone = run.phone
        var asked = 0
        (ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_V2) as ProgressionsV2Service).registerProvider(object : IProgressionsV2Provider {
            override fun storeProgressions(allProgressionsFromBackend: List<ProgressionV2>) = Unit
            override fun getProgressionsToSync(): Map<Long, ProgressionV2?> { asked++; throw IllegalStateException("store closed") }
            override fun onProgressionsSynchronized(progressionsLocalDatabaseIds: List<Long>) = Unit
            override fun deleteProgressions() = Unit
        })
        run.start()
        phone.waitFor("0 école pour toi")  // the home's first card, loaded after the synchronization; without the mend it never ends
        assertTrue(asked > 0)
        assertTrue(run.server.log.toString(), run.server.log.any { it.startsWith("GET /progressionsv2") })
        assertTrue(phone.texts().none { it.contains("Réessayer") })
        assertEquals(0, phone.failures)
    }
}
