/*
 * Shows HTML content from Compose inside a BalthazarWebView that is wrapped in a FrameLayout. The
 * string overload turns raw HTML and the theme color code into SimpleMustacheData and delegates to
 * the full overload. The full overload builds a listener, creates the view once and loads the
 * template into it. The listener sends links and images to navigation and sets the caller's loaded
 * state when the page finishes. On recomposition, a positive bottom padding is pushed into the
 * page through JavaScript.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import android.graphics.Color
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewClient
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.BaseMustacheData
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData

@Composable
fun NomadWebView(
    htmlContent: String,
    webviewContentLoadedState : MutableState<Boolean> = mutableStateOf(false),
    modifier: Modifier = Modifier,
    template: BalthazarWebViewTemplate = BalthazarWebViewTemplate.SINGLE_POST,
    isTransparent: Boolean = false,
) {
    val context = LocalContext.current
    // The theme color code is read from the current context and passed with the HTML, so the page
    // is rendered for the active theme.
    val colorCode = AppThemeManager.getColorCodeForContext(context)
    NomadWebView(
        modifier = modifier,
        mustacheData = SimpleMustacheData("", htmlContent,
            colorCode),
        template = template,
        webviewContentLoadedState = webviewContentLoadedState,
        isTransparent = isTransparent,)
}

@Composable
fun NomadWebView(
    modifier: Modifier = Modifier,
    webviewInternalModifier: Modifier = Modifier,
    mustacheData: BaseMustacheData?,
    template: BalthazarWebViewTemplate = BalthazarWebViewTemplate.SINGLE_POST,
    webviewContentLoadedState: MutableState<Boolean> = mutableStateOf(false), // State held by external component, set to true when webview is loaded, allowing to hide loaders when everything is loaded
    isTransparent: Boolean = false,
    contentPaddingBottomInDp : Int = 0
) {
    val context = LocalContext.current
    val colorCode = AppThemeManager.getColorCodeForContext(context)

    // The listener is remembered, so it keeps the context, colorCode and webviewContentLoadedState
    // from the first composition. Values passed in later compositions do not reach it.
    val webViewClientListener = remember {
        object : BalthazarWebViewClient.WebViewClientListener {

            override fun launchUrlIntent(redirectUrl: String, openInExternalWebBrowser: Boolean) {
                context.navigateTo(NavigableDestination.Deeplink(redirectUrl, openInExternalWebBrowser))
            }

            override fun onPageFinishedLoading() {
                webviewContentLoadedState.value = true
            }

            override fun openImageUrl(url: String) {
                // The image opens full screen with the same color code as the page.
                context.navigateTo(NavigableDestination.ImageFullScreen(url, colorCode))
            }
        }
    }
    BoxWithConstraints(modifier = modifier) {
        // With a fixed height, such as one set by a height modifier, the view fills the box. With
        // an unbounded height, such as inside a vertical scroll, it uses WRAP_CONTENT so it grows
        // to the height of its content.
        val layoutParams = if (constraints.hasFixedHeight) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT

        // The factory runs only when the view is created. Later changes to template, mustacheData
        // or isTransparent do not reload the page.
        AndroidView(
            factory = { ctx ->
                val webView = BalthazarWebView(ctx).apply {
                    this.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        layoutParams
                    )
                    this.webViewClient = BalthazarWebViewClient(webViewClientListener)
                    // This has to come before loadMustacheTemplate so the template renders with a
                    // transparent background. It changes the mustacheData object the caller passed
                    // in.
                    if (isTransparent) mustacheData?.backgroundColorCSS = "transparent"
                    loadMustacheTemplate(template, mustacheData)
                    // The view's own background is cleared as well, so the Compose content behind
                    // it shows through.
                    if (isTransparent) this.setBackgroundColor(Color.TRANSPARENT)

                }
                FrameLayout(ctx).apply {
                    this.layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        layoutParams
                    )
                    // The WebView is child 0 of the FrameLayout, which the update block depends
                    // on.
                    this.addView(webView)
                }
            },
            modifier = webviewInternalModifier,
            update = remember(contentPaddingBottomInDp) {
                {
                    // A value of 0 leaves the page's body style untouched. For example, 24 runs
                    // "document.body.style.paddingBottom = '24px';" on the page.
                    if (contentPaddingBottomInDp > 0) {
                        // Dynamic Height loaded asynchronously let's adjust it with paddingBottom by treating webView as a black box
                        val frameLayout = it as FrameLayout
                        (frameLayout.getChildAt(0) as? BalthazarWebView)
                            ?.evaluateJavascriptCompat("document.body.style.paddingBottom = '${contentPaddingBottomInDp}px';")
                    }
                }
            }
        )
    }
}
