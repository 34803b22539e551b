package com.jaldevan.balthazar.android

import com.jaldevan.balthazar.server.LocalServer
import java.io.Closeable

/**
 * One run of the app from its start, as LaunchApp does it: the local server, the app pointed at it through its own
 * debug setting, and a phone that launches the manifest's launcher activity. For tests under AppTestRunner with
 * @LazyApplication(ON), so that the setting is written before the Application starts.
 */
class AppRun : Closeable {
    val server = LocalServer().also { it.start(0) }
    val phone = Phone()

    init {
        LaunchApp.presetString(LaunchApp.DEBUG_PREFS, LaunchApp.DEBUG_BASE_URL, server.baseUrl)
    }

    /** Launches the app as its icon does and idles until the first screens have settled. */
    fun start() = phone.launch(phone.launcherIntent())

    override fun close() {
        phone.close()
        server.stop()
    }
}
