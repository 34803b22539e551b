package com.jaldevan.balthazar.android

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Button as ComposeButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.testTag
import com.jaldevan.balthazar.server.Json
import com.jaldevan.balthazar.server.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.net.HttpURLConnection
import java.net.URL

/** The start command's parts against a stand-in app (a plain Application, Views and a ComposeView), and the server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = Application::class, qualifiers = "w360dp-h640dp-xhdpi")
class LaunchAppSmokeTest {

    @Test fun phonePlaysCommandsAgainstTheLocalServer() {
        val server = LocalServer().apply { quiet = true; start() }
        try {
            val phone = Phone(PrintStream(ByteArrayOutputStream().also { shown = it }, true))
            assertTrue(LaunchApp.presetString(LaunchApp.DEBUG_PREFS, LaunchApp.DEBUG_BASE_URL, server.baseUrl))
            phone.launch(Intent().setClassName(RuntimeEnvironment.getApplication(), StandIn::class.java.name))
            phone.run("""
                type @id/edit Camille
                tap Load
                wait appId=local
                tap Plus
                tap Plus
                wait count=2
                type @id/field bonjour
                wait bonjour
                texts
                scroll down
                wait Line 20
                shot target/launch-smoke.png
                scroll up
                tap Next
                wait Second screen
                back
                wait appId=local
            """.trimIndent().reader().buffered())
            val out = shown.toString()
            assertEquals(out + server.log, 0, phone.failures)
            assertTrue(out, out.contains("\"Camille\" @id/edit") && out.contains("\"bonjour\" @id/field") && !out.contains("\"Line 20\""))
            assertTrue(out, out.contains("=== activity: ${Second::class.java.name}"))
            assertTrue(phone.current is StandIn)
            assertTrue(File("target/launch-smoke.png").length() > 1000)
            assertTrue(server.log.toString(), server.log.contains("GET /appconfigurations -> 200"))
            phone.close()
        } finally {
            server.stop()
        }
    }

    @Test fun serverRoutes() {
        val server = LocalServer().apply { quiet = true; start() }
        try {
            fun call(method: String, path: String, body: Any? = null, token: String? = null): Pair<Int, Any?> {
                val c = URL(server.baseUrl + path.removePrefix("/")).openConnection() as HttpURLConnection
                c.requestMethod = method
                c.setRequestProperty("Authorization", "Basic YOUR_ADAM_API_TOKEN")
                token?.let { c.setRequestProperty("AdamMemberToken", it) }
                if (body != null) { c.doOutput = true; c.outputStream.use { it.write(Json.write(body).toByteArray()) } }
                val text = (if (c.responseCode < 400) c.inputStream else c.errorStream).use { it.readBytes().toString(Charsets.UTF_8) }
                return c.responseCode to Json.parse(text)
            }
            val (status, config) = call("GET", "/appconfigurations")
            assertEquals(200, status)
            config as Map<*, *>
            assertEquals("local", config["appId"])
            assertEquals(null, config["timeBomb"])
            assertEquals(401, call("GET", "/profile").first)
            assertEquals(401, call("GET", "/profile", token = "wrong").first)
            val token = "local-member-token"
            assertTrue((call("GET", "/profile", token = token).second as List<*>).any { (it as Map<*, *>)["value"] == "Camille" })
            assertEquals(200, call("POST", "/memberProfile", mapOf("firstName" to "Léa", "city" to "Lyon"), token).first)
            val profile = call("GET", "/profile", token = token).second as List<*>
            val byName = profile.associate { (it as Map<*, *>)["name"] to it["value"] }
            assertEquals("Léa", byName["firstName"]); assertEquals("Lyon", byName["city"]); assertEquals("Martin", byName["lastName"])
            assertEquals(404, call("GET", "/nowhere").first)
        } finally {
            server.stop()
        }
    }

    private lateinit var shown: ByteArrayOutputStream

    /** Stand-in launcher: Views (a field, a button that calls the server, a button to a second screen) and a ComposeView. */
    class StandIn : ComponentActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val title = TextView(this).apply { id = android.R.id.text1; text = "Stand-in" }
            val edit = EditText(this).apply { id = android.R.id.edit; hint = "Name" }
            val load = Button(this).apply { text = "Load" }
            load.setOnClickListener {
                val base = getSharedPreferences(LaunchApp.DEBUG_PREFS, Context.MODE_PRIVATE).getString(LaunchApp.DEBUG_BASE_URL, "")
                Thread {
                    val json = Json.parse(URL(base + "appconfigurations").readText()) as Map<*, *>
                    Handler(Looper.getMainLooper()).post { title.text = "appId=${json["appId"]}" }
                }.start()
            }
            val next = Button(this).apply { text = "Next"; setOnClickListener { startActivity(Intent(this@StandIn, Second::class.java)) } }
            val compose = ComposeView(this).apply {
                setContent {
                    var count by remember { mutableStateOf(0) }
                    var field by remember { mutableStateOf("") }
                    Column {
                        Text("count=$count")
                        ComposeButton(onClick = { count++ }) { Text("Plus") }
                        TextField(value = field, onValueChange = { field = it }, modifier = Modifier.testTag("field"))
                    }
                }
            }
            val column = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
            listOf(title, edit, load, next, compose).forEach { column.addView(it) }
            repeat(30) { i -> column.addView(TextView(this).apply { text = "Line $i"; textSize = 24f }) }
            setContentView(ScrollView(this).apply { addView(column) })
        }
    }

    class Second : Activity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(TextView(this).apply { text = "Second screen" })
        }
    }
}
