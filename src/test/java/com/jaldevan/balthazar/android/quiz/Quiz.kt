package com.jaldevan.balthazar.android.quiz

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.webkit.WebView
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.Phone
import org.robolectric.Shadows.shadowOf

/** Camille signed in, from the app's start: Révisions > Français > [chapter] > [sub] > [quiz], through its free try. */
fun AppRun.openQuiz(vararg steps: String) {
    start()
    for (step in listOf("Révisions", "Français") + steps) { phone.waitFor(step); phone.tap(step) }
    phone.waitFor("Essayer gratuitement")
    phone.tap("Essayer gratuitement")
}

/** The HTML each shown web view of the current screen (and the sheets and dialogs over it) loaded. */
fun Phone.pages(): Map<WebView, String> = WindowManagerGlobal.getInstance().let { wm -> wm.viewRootNames.mapNotNull { wm.getRootView(it) } }
    .flatMap { webViews(it) }
    .filter { it.isShown }.mapNotNull { w -> shadowOf(w).lastLoadDataWithBaseURL?.data?.let { w to it } }.toMap()

/**
 * Taps the choice [choice] of the question whose page shows [wording]. Robolectric runs no JavaScript and follows no
 * link, so the choice's link (the app's native scheme, as the quiz template writes it) is handed to the page's web
 * view client, as the platform does when a link of the page is tapped.
 */
fun Phone.answer(wording: String, choice: String) {
    val (view, html) = pages().entries.firstOrNull { it.value.contains(wording) } ?: error("no page shows '$wording': ${pages().values}")
    val link = Regex("""<a class="choice[^>]*href="([^"]+)"[^>]*>\s*\Q$choice\E\s*</a>""").find(html)?.groupValues?.get(1)
        ?: error("no choice '$choice' in $html")
    follow(view, link.replace("&amp;", "&"))
}

/** Hands [url] to [view]'s web view client, as the platform does when the page goes to it. */
@Suppress("DEPRECATION")
fun Phone.follow(view: WebView, url: String) {
    shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, url)
    idle()
    drawn()
}

/**
 * Draws the screen (its windows) once, as the display does on its next frame: the Compose views inside the quiz pages lay out
 * their changes when drawn (Robolectric's frames draw nothing), so the buttons an answer shows get their place.
 */
fun Phone.drawn() {
    for (v in WindowManagerGlobal.getInstance().let { wm -> wm.viewRootNames.mapNotNull { wm.getRootView(it) } })
        v.draw(Canvas(Bitmap.createBitmap(v.width.coerceAtLeast(1), v.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)))
    idle()
}

private fun webViews(v: View): List<WebView> = when (v) {
    is WebView -> listOf(v)
    is ViewGroup -> (0 until v.childCount).flatMap { i -> webViews(v.getChildAt(i)) }
    else -> emptyList()
}

