package com.jaldevan.balthazar.android

import android.content.Context
import android.content.Intent
import com.jaldevan.balthazar.server.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.nio.file.Files
import java.nio.file.Path

/**
 * The start command, not a test (surefire's default includes skip it):
 *
 *     mvn -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false [-Dcommands=FILE]
 *
 * Starts the local server (stubs/server), points the app at it through its own debug setting (the DEBUG_BASE_URL
 * preference that DebugModeManager reads, written before the Application is created), launches the manifest's
 * MAIN/LAUNCHER activity (or -Dlaunch=CLASS) and plays the user's commands (Phone.VERBS) from FILE, else from the
 * terminal. Options: -Dserver.port=N (default: a free port), -Dserver.data=DIR, -Dwait.timeout=MS, -Dgoogle.account=EMAIL.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LaunchApp {
    @Test fun start() {
        val server = LocalServer()
        server.start(System.getProperty("server.port")?.toInt() ?: 0)
        println("=== local server: ${server.baseUrl}")
        try {
            val phone = Phone()
            presetString(DEBUG_PREFS, DEBUG_BASE_URL, server.baseUrl)
            try {
                val intent = System.getProperty("launch")?.let { Intent().setClassName(phone.app, it) } ?: phone.launcherIntent()
                phone.launch(intent)
                phone.run(commands())
            } finally {
                phone.close()
            }
            assertEquals("commands that failed", 0, phone.failures)
        } finally {
            server.stop()
        }
    }

    companion object {
        /** DebugModeManager.SHARED_PREFERENCES_CACHE_NAME and PREF_DEBUG_BASE_URL. */
        const val DEBUG_PREFS = "DEBUG_PREFS"
        const val DEBUG_BASE_URL = "DEBUG_BASE_URL"

        /**
         * Stores a string preference so that the Application already reads it in onCreate: with a lazy Application
         * (@LazyApplication(ON)) the file is written into its data directory before it is created. False if the
         * Application did not see it (then it is set after, for later reads).
         */
        fun presetString(prefs: String, key: String, value: String): Boolean {
            val pkg = "com.jaldevan.testsdefrancaisv2"
            val dir = RuntimeEnvironment.getTempDirectory().createIfNotExists("$pkg-dataDir").toFile()
            File(dir, "shared_prefs").mkdirs()
            File(dir, "shared_prefs/$prefs.xml").writeText(
                "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n" +
                    "    <string name=\"$key\">${value.replace("&", "&amp;").replace("<", "&lt;")}</string>\n</map>\n")
            val sp = RuntimeEnvironment.getApplication().getSharedPreferences(prefs, Context.MODE_PRIVATE)
            if (sp.getString(key, null) != value) {  // the data directory was elsewhere: set it now, for later reads
                println("=== note: $prefs was not preset before the Application started; $key set after")
                sp.edit().putString(key, value).commit()
                return false
            }
            return true
        }

        /**
         * -Dcommands=FILE, else the terminal's standard input: the forked JVM's own is surefire's channel, so this
         * reads that of the nearest ancestor process (Maven) whose standard input is not that channel.
         */
        fun commands(): BufferedReader {
            System.getProperty("commands")?.takeIf { it.isNotEmpty() && it != "-" }?.let { return File(it).bufferedReader() }
            val own = runCatching { Files.readSymbolicLink(Path.of("/proc/self/fd/0")) }.getOrNull()
            var p = ProcessHandle.current().parent().orElse(null)
            while (p != null) {
                val fd0 = Path.of("/proc/${p.pid()}/fd/0")
                val link = runCatching { Files.readSymbolicLink(fd0) }.getOrNull()
                if (link != null && link != own && Files.isReadable(fd0)) {
                    println("=== commands from the terminal: ${Phone.VERBS} (end: Ctrl-D)")
                    return fd0.toFile().bufferedReader()
                }
                p = p.parent().orElse(null)
            }
            return BufferedReader(InputStreamReader(System.`in`))
        }
    }
}
