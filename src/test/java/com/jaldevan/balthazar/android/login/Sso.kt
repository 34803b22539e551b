package com.jaldevan.balthazar.android.login

import android.view.WindowManagerGlobal
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.server.Members

/** Turns on the app config's feature flag of one sign-in provider (ssoAuthGoogle, ssoAuthApple...) on the local server. */
fun AppRun.enableSso(flag: String) = synchronized(server.store) {
    @Suppress("UNCHECKED_CAST")
    ((server.store["appconfigurations"] as MutableMap<String, Any?>)["featureFlags"] as MutableMap<String, Any?>)[flag] = true
}

/** The server's member of [email]. */
fun AppRun.member(email: String) = synchronized(server.store) { Members.byEmail(server.store, email)!! }

/** From the welcome screen's sign-in sheet, taps its provider icon (icons carry no text: the clickable node below "ou"). */
@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
fun AppRun.tapSsoIcon() {
    start()
    phone.until { (ServiceProvider.getCoreService(FeatureCore.APP_CONFIG) as IAppConfigurationService).getAppConfiguration() != null }  // the sheet shows the providers of the fetched configuration
    phone.tap("J'ai déjà un compte")
    fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
    fun texts(n: SemanticsNode): Boolean = all(n).any { it.config.getOrNull(SemanticsProperties.Text) != null }
    val wm = WindowManagerGlobal.getInstance()
    val nodes = wm.viewRootNames.mapNotNull { wm.getRootView(it) }.filter { it.isShown }.flatMap { phone.allViews(it) }
        .filterIsInstance<ViewRootForTest>().flatMap { it.measureAndLayoutForTest(); all(it.semanticsOwner.unmergedRootSemanticsNode) }
    val separator = nodes.first { it.config.getOrNull(SemanticsProperties.Text)?.joinToString { t -> t.text } == "ou" }
    val icon = nodes.single { it.config.getOrNull(SemanticsActions.OnClick) != null && !texts(it) &&
        it.config.getOrNull(SemanticsProperties.ContentDescription) == null && it.boundsInWindow.top >= separator.boundsInWindow.bottom }
    phone.tapAt(icon.boundsInWindow.center.x, icon.boundsInWindow.center.y)  // the activity's window is the screen's
}
