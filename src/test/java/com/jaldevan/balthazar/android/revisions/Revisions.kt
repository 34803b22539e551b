package com.jaldevan.balthazar.android.revisions

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.Phone
import com.jaldevan.balthazar.server.Members

/** Camille signed in: the app from its start, the first sync done, then the main screen's "Révisions" tab and its disciplines. */
fun AppRun.openRevisions() {
    start()
    phone.waitFor("Révisions")
    phone.tap("Révisions")
    phone.waitFor("Français")
}

/** Taps each text in turn, once it shows. */
fun AppRun.open(vararg steps: String) = steps.forEach { phone.waitFor(it); phone.tap(it) }

/** What the member posted under [key] (appevents, progressions) on the local server. */
fun AppRun.posted(key: String): List<Map<*, *>> = synchronized(server.store) {
    (Members.byEmail(server.store, CAMILLE)?.get(key) as? List<*>).orEmpty().filterIsInstance<Map<*, *>>()
}

/** A quiz Camille finished on an earlier day ([points] of [maxPoints]), as the server keeps it from multi-progressionsv2. */
fun AppRun.finishedEarlier(exerciseId: String, points: Double, maxPoints: Double) = synchronized(server.store) {
    val m = Members.byEmail(server.store, CAMILLE)!!
    @Suppress("UNCHECKED_CAST")
    (m.getOrPut("progressions") { mutableListOf<Any?>() } as MutableList<Any?>) += mutableMapOf("member" to m["id"], "contentId" to exerciseId, "type" to "exercise",
        "userUpdatedAt" to "2026-01-05T10:00:00.000Z",
        "data" to mutableMapOf("status" to "done", "points" to points, "maxPoints" to maxPoints, "libraryBookId" to "lb-francais"))
}

/** The views of type [T] in the current screen. */
inline fun <reified T : View> Phone.viewsOf(): List<T> = allViews(current.window.decorView).filterIsInstance<T>()

fun allViews(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { allViews(v.getChildAt(it)) } else emptyList()

const val CAMILLE = "camille@example.com"

/** Taps the last Compose button on screen, in the order it is composed (e.g. a floating button without a label). */
fun Phone.tapLastButton() {
    val button = viewsOf<View>().filterIsInstance<ViewRootForTest>().flatMap { r -> r.semanticsOwner.getAllSemanticsNodes(true) }
        .last { n -> n.config.getOrNull(SemanticsProperties.Role) == Role.Button && n.config.getOrNull(SemanticsActions.OnClick) != null }
    button.config[SemanticsActions.OnClick].action!!.invoke()
    idle()
}

/** The user leaves the app with the back key, screen after screen, until it closes. */
fun Phone.leaveApp() {
    repeat(8) { if (runCatching { current }.isSuccess) back() }
}
