package com.jaldevan.balthazar.android.core

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.appConfiguration.network.model.AppConfigurations
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.login.signIn
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.user.model.UserProfile
import com.jaldevan.balthazar.server.Members
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * RetrofitManager's request rules (its ApiKeyInterceptor), seen on what the local server received. Not signed in:
 * the start's app configuration and the sign-up form reach the server without a member token; before sign-in no
 * screen asks for a member's data, so the profile and a post are asked through the NetworkManager the app registers:
 * the profile (needs a token) gets the app's own 403 and never reaches the server, the post (token if any) reaches it.
 * Signed in: the member's requests carry the token, the app configuration's (a path that never carries it) does not.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class RequestRulesTest {
    @Test fun memberTokenRules() = AppRun().use { run ->
        val phone = run.phone
        run.start()
        phone.tap("Créer mon compte")
        phone.waitFor("Prénom")
        phone.back()
        val network = ServiceProvider.getCoreService(FeatureCore.NETWORK) as NetworkManager
        val answers = mutableListOf<Int>()
        network.getUserProfile(object : NetworkCallback<UserProfile> {
            override fun onSuccess(response: UserProfile?) { answers += 200 }
            override fun onError(error: Error) { answers += error.responseCode }
        })
        network.getPost("post-accords-pp", object : NetworkCallback<Post> {
            override fun onSuccess(response: Post?) { answers += 200 }
            override fun onError(error: Error) { answers += error.responseCode }
        })
        phone.until { answers.size >= 2 }
        assertEquals(setOf(403, 200), answers.toSet())
        assertTrue(run.server.log.toString(), run.server.log.none { it.startsWith("GET /profile") })
        assertTrue(run.server.received.toList().any { it.first == "GET /posts/post-accords-pp" })
        assertTrue(run.server.received.toList().none { "adammembertoken" in it.second })

        run.signIn(CAMILLE, "camille123")
        run.awaitSync()
        assertTrue(phone.current is MainActivity)
        // Signed in, the app configuration (asked again through the same NetworkManager: the app's own refresh waits
        // 15 s between two) still goes without the member's token.
        network.appConfigurations(object : NetworkCallback<AppConfigurations> {
            override fun onSuccess(response: AppConfigurations?) { answers += 200 }
            override fun onError(error: Error) { answers += error.responseCode }
        })
        phone.until { answers.size >= 3 }
        val token = synchronized(run.server.store) { Members.byEmail(run.server.store, CAMILLE)!!["token"] }
        // Media files are fetched by PRDownloader, outside RetrofitManager's client.
        val sent = run.server.received.toList().filterNot { it.first.startsWith("GET /files/") }
        val noToken = listOf("/appconfigurations", "/signup-form", "/auth/")
        sent.filter { (line, _) -> noToken.any { line.substringAfter(' ').startsWith(it) } }.let { free ->
            assertEquals(2, free.count { it.first == "GET /appconfigurations" })
            assertTrue(free.toString(), free.none { "adammembertoken" in it.second })
        }
        // The member's requests after sign-in.
        sent.drop(sent.indexOfFirst { it.first == "POST /auth/local" } + 1)
            .filter { (line, _) -> noToken.none { line.substringAfter(' ').startsWith(it) } }
            .let { member ->
                assertTrue(member.any { it.first == "GET /profile" })
                assertTrue(member.toString(), member.all { it.second["adammembertoken"] == token })
            }
        assertTrue(sent.all { it.second["authorization"].orEmpty().startsWith("Basic ") })
        assertEquals(0, phone.failures)
    }
}
