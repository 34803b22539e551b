package com.jaldevan.balthazar.android.login

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorageModel
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.server.Members
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import java.io.File

/**
 * A member signed in on an earlier start (loggedUser.json, refresh token encrypted) whose token the server has since
 * expired: the next start renews it with the refresh token and stays on the main screen; the new refresh token is
 * kept encrypted.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TokenRefreshAtStartTest {
    @Test fun expiredTokenIsRenewedAtTheNextStart() = AppRun(signedIn = "camille@example.com").use { run ->
        val member = Members.byEmail(run.server.store, "camille@example.com")!!
        synchronized(run.server.store) { member["token"] = "expired-since-last-start" }
        run.start()
        val file = File(run.phone.app.filesDir, FileContentStorage.CONTENT_CACHE_DIRECTORY + "/" + FileContentStorageModel.USER.storageFileName())
        run.phone.until { run.phone.current is MainActivity && file.isFile && file.readText().contains(member["token"] as String) }
        assertTrue(run.phone.current.javaClass.name, run.phone.current is MainActivity)
        assertTrue(run.server.log.contains("POST /auth/refreshToken -> 200"))
        val saved = file.readText()
        assertTrue(saved.contains(member["token"] as String))
        assertFalse(saved.contains(member["refreshToken"] as String))
        assertEquals(0, run.phone.failures)
    }
}
