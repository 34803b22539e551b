package com.jaldevan.balthazar.android.login

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.core.awaitSync
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorageModel
import com.jaldevan.balthazar.android.revisions.CAMILLE
import com.jaldevan.balthazar.server.Members
import com.jaldevan.balthazar.server.Profile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import java.io.File

/**
 * A token the server expires while the app is in use: the next request renews it, and the renewed tokens are saved
 * (loggedUser.json), so the next launch of the app signs in with them and not with the refused ones.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TokenRenewedInUseTest {
    @Test fun renewedTokenIsSaved() = AppRun(signedIn = CAMILLE).use { run ->
        val member = Members.byEmail(run.server.store, CAMILLE)!!
        synchronized(run.server.store) { Profile.set(member, "featureFlags", mapOf("championship" to true, "gaming" to false)) }
        run.start()
        run.awaitSync()
        synchronized(run.server.store) { member["token"] = "expired-while-in-use" }
        run.phone.tap("Championnat")
        run.phone.until { run.server.log.contains("POST /auth/refreshToken -> 200") }
        val file = File(run.phone.app.filesDir, FileContentStorage.CONTENT_CACHE_DIRECTORY + "/" + FileContentStorageModel.USER.storageFileName())
        val token = synchronized(run.server.store) { member["token"] as String }
        assertTrue(file.readText(), run.phone.until { file.readText().contains(token) })
        assertEquals(0, run.phone.failures)
    }
}
