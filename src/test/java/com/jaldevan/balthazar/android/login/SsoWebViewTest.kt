package com.jaldevan.balthazar.android.login

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.webview.WebviewDialogActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** The sign-in sheet's Apple icon opens the SSO page in the web view; its redirect to the auth-token link signs the member in. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SsoWebViewTest {
    @Test fun webViewRedirectSignsIn() = AppRun().use { run ->
        run.enableSso("ssoAuthApple")
        run.tapSsoIcon()
        val phone = run.phone
        assertTrue(phone.current is WebviewDialogActivity)
        val webView = phone.allViews().filterIsInstance<WebView>().single()
        val page = shadowOf(webView).lastLoadedUrl
        assertEquals(run.server.baseUrl.trimEnd('/') + "/sso/auth/apple", page)
        // Robolectric's web view loads no page: the member's sign-in on the page is its form's post, and the page's
        // redirect is handed to the web view's client as the platform does before following it.
        assertEquals(200, run.server.call("GET", "/sso/auth/apple").status)
        val reply = run.server.call("POST", "/sso/auth/apple", mapOf("email" to "camille@example.com", "password" to "camille123"))
        val redirect = Uri.parse(reply.headers.getValue("Location"))
        val handled = shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, object : WebResourceRequest {
            override fun getUrl() = redirect
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        assertTrue(handled)
        phone.waitFor("0 école pour toi")
        assertTrue(phone.current is MainActivity)
        assertTrue(run.server.log.contains("POST /auth/token -> 200"))
        assertEquals(0, phone.failures)
    }
}
