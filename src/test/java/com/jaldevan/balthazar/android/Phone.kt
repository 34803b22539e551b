package com.jaldevan.balthazar.android

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.speech.tts.TextToSpeech
import android.text.Html
import android.util.Size
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams
import android.view.WindowManagerGlobal
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.jaldevan.balthazar.google.GoogleSignInService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.StreamConfigurationMapBuilder
import java.io.BufferedReader
import java.io.File
import java.io.PrintStream
import java.time.Duration

/**
 * The phone's part of a run under Robolectric: starts activities, follows the ones they start (the top one is the
 * resumed one), and plays a user's typed commands on the screen (Views, Compose semantics, web pages' links). No screen
 * of its own. The phone has a front camera, allows the app's camera and microphone prompts, has a speech engine and,
 * with -Dgoogle.account=EMAIL, a Google account.
 */
class Phone(private val out: PrintStream = System.out) {
    private class Entry(val controller: ActivityController<out Activity>, val forResult: Boolean)

    private val stack = mutableListOf<Entry>()
    private val baseline: Set<Thread> = Thread.getAllStackTraces().keys
    var failures = 0
        private set
    /** The intents the app started that no activity of its own answers (a share chooser, a browser...), oldest first. */
    val leftApp = mutableListOf<Intent>()
    private var equipped = false
    private var away = false  // [home] pressed
    private var shade = false  // [notifications] pulled down
    private var prompt: ShadowActivity.PermissionsRequest? = null  // the last one answered
    private var engine: TextToSpeech? = null  // the last one bound
    private var frame: Bitmap? = null

    init {
        // frames come when idle() moves the clock, not on their own: a blinking cursor or an endless animation
        // would otherwise keep the looper busy forever
        ShadowChoreographer.setPaused(true)
        // Retrofit answers on the main looper, as on a phone, only where it sees the Dalvik VM (it decides once)
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try { Class.forName("retrofit2.Platform") } finally { System.setProperty("java.vm.name", vm) }
        // a phone always has a last-resort handler (the app's crash reporter chains to it): a crash is a failure
        if (Thread.getDefaultUncaughtExceptionHandler() == null) Thread.setDefaultUncaughtExceptionHandler { t, e ->
            failures++
            out.println("! the app crashed on ${t.name}: $e")
            e.printStackTrace(out)
        }
    }

    val app get() = RuntimeEnvironment.getApplication()
    val current: Activity get() = stack.lastOrNull()?.controller?.get() ?: error("no activity on screen")

    /** Starts the activity of [intent] (explicit, or resolved by the package manager) and idles. */
    fun launch(intent: Intent): Activity {
        push(intent, false)
        idle()
        return current
    }

    /** The activity of the manifest's MAIN/LAUNCHER intent filter. */
    fun launcherIntent(): Intent {
        val i = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(i, 0).firstOrNull()?.activityInfo
            ?: error("no MAIN/LAUNCHER activity in the manifest of ${app.packageName}")
        return i.setClassName(info.packageName, info.name)
    }

    // ---- commands ----

    /** Plays every line of [commands] (blank lines and lines starting with # are skipped). */
    fun run(commands: BufferedReader) {
        while (true) {
            val line = commands.readLine() ?: break
            if (line.isBlank() || line.trimStart().startsWith("#")) continue
            out.println("> ${line.trim()}")
            val t0 = System.currentTimeMillis()
            try {
                command(line.trim())
                if (System.getProperty("phone.timing") != null) out.println("  (${System.currentTimeMillis() - t0} ms)")
            } catch (e: Throwable) {
                failures++
                out.println("! ${e.javaClass.simpleName}: ${e.message}")
            }
            out.flush()
        }
    }

    fun command(line: String) {
        val verb = line.substringBefore(' ')
        val arg = line.substringAfter(' ', "").trim()
        val point = Regex("""(\d+)\s*,\s*(\d+)""").matchEntire(arg)
        when (verb) {
            "tap" -> if (point != null) tapAt(point.groupValues[1].toFloat(), point.groupValues[2].toFloat()) else tap(arg)
            "type" -> if (arg.startsWith("@id/")) type(arg.substringBefore(' '), arg.substringAfter(' ', "")) else type(null, arg)
            "scroll" -> scroll(arg == "up")
            "back" -> back()
            "home" -> home()
            "reopen" -> reopen()
            "start" -> start()
            "open" -> open(arg)
            "notifications" -> notifications().forEach { out.println("  $it") }
            "idle" -> idle()
            "texts" -> texts().forEach { out.println("  $it") }
            "shot" -> out.println("  saved ${shot(File(arg.ifEmpty { "screen.png" })).path}")
            "wait" -> waitFor(arg)
            else -> error("unknown command '$verb' ($VERBS)")
        }
    }

    /**
     * Taps the text, @id/NAME or web page link [target] in the top-most window that takes touches (with the
     * notification shade pulled down: a notification, which opens it as the shade does).
     */
    fun tap(target: String) {
        if (shade) return openNotification(target)
        when (val hit = shown(target) ?: error("nothing to tap: $target")) {
            is View -> click(hit, target)
            is SemanticsNode -> {
                var n: SemanticsNode? = hit
                while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
                val action = n?.config?.getOrNull(SemanticsActions.OnClick)?.action ?: error("not clickable: $target")
                if (n.config.getOrNull(SemanticsProperties.Disabled) != null) error("not enabled: $target")
                action()
            }
            is Link -> follow(hit)
        }
        idle()
    }

    /**
     * Touches the screen at ([x], [y]), the pixels of [shot]: a press and release handed to the window there (a
     * dialog or sheet that takes every touch gets it even outside its bounds), which reaches the View or Compose node
     * drawn there as a finger does.
     */
    fun tapAt(x: Float, y: Float) {
        val root = touchable().lastOrNull { modal(it) || frameOf(it).contains(x.toInt(), y.toInt()) } ?: error("nothing at $x,$y")
        val at = frameOf(root)
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val e = MotionEvent.obtain(t, t + action * 50L, action, x - at.left, y - at.top, 0)
            root.dispatchTouchEvent(e)
            e.recycle()
        }
        idle()
    }

    /** Taps the switch drawn beside the Compose text [label] (a sibling of the text in its row) where it is drawn. */
    fun tapSwitchBeside(label: String) {
        shown(label) ?: error("nothing to tap: $label")
        val (root, n) = touchable().asReversed().firstNotNullOfOrNull { r ->
            nodes(r).firstOrNull { matches(it, null, label, false) }?.let { r to it } } ?: error("nothing to tap: $label")
        val switch = n.parent?.children?.firstOrNull { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }
            ?: error("no switch beside: $label")
        val at = frameOf(root)
        tapAt(at.left + switch.boundsInWindow.center.x, at.top + switch.boundsInWindow.center.y)
    }

    /** The Compose node showing [text] (as [tap] finds it), for steps that need a button next to it. */
    fun node(text: String): SemanticsNode? = find(text) as? SemanticsNode

    /** Types into the field @id/NAME (or the Compose node of that test tag), else into the focused field (the one tapped). */
    fun type(id: String?, text: String) {
        val hit = if (id != null) shown(id) ?: error("no field $id") else focused() ?: error("no focused field")
        when (hit) {
            is EditText -> { hit.requestFocus(); hit.setText(text); hit.setSelection(hit.text.length) }
            is TextView -> hit.text = text
            is SemanticsNode -> {
                hit.config.getOrNull(SemanticsActions.RequestFocus)?.action?.invoke()
                val set = hit.config.getOrNull(SemanticsActions.SetText)?.action ?: error("not editable: ${id ?: "focused node"}")
                set(AnnotatedString(text))
            }
            else -> error("not editable: $id")
        }
        idle()
    }

    fun scroll(up: Boolean) {
        val dir = if (up) -1 else 1
        for (root in touchable().asReversed()) {
            val view = views(root).firstOrNull { it.isShown && it.canScrollVertically(dir) }
            if (view != null) { view.scrollBy(0, dir * view.height * 4 / 5); idle(); return }
            for (n in nodes(root)) {
                val range = n.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange) ?: continue
                val by = n.config.getOrNull(SemanticsActions.ScrollBy)?.action ?: continue
                val v = range.value(); val max = range.maxValue()
                if ((up && v > 0f) || (!up && v < max)) { by(0f, dir * n.size.height * 0.8f); idle(); return }
            }
        }
        error("nothing to scroll ${if (up) "up" else "down"}")
    }

    /**
     * The back key: to the top-most window that takes keys (a dialog, sheet or pop-up closes first), else the
     * activity's back; with the notification shade pulled down, it closes the shade.
     */
    fun back() {
        if (shade) { shade = false; return }
        val a = current
        val top = roots().lastOrNull { flags(it) and LayoutParams.FLAG_NOT_FOCUSABLE == 0 }
        if (top != null && top != a.window.decorView) {
            for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) top.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        } else if (a is ComponentActivity) a.onBackPressedDispatcher.onBackPressed() else @Suppress("DEPRECATION") a.onBackPressed()
        idle()
    }

    /** The home button: the app goes to the background (its top activity paused and stopped) until [reopen]. */
    fun home() {
        check(!away) { "the app is already in the background" }
        stack.last().controller.pause().stop()
        away = true
        idle()
    }

    /** Back to the app left by [home]: its top activity restarts and resumes. */
    fun reopen() {
        check(away) { "the app is not in the background" }
        stack.last().controller.restart().resume()
        away = false
        idle()
    }

    /** The app's icon tapped: the app starts (again, once it has closed: its data kept) or comes back from [home]. */
    fun start() {
        if (stack.isEmpty()) launch(launcherIntent()) else if (away) reopen()
    }

    /** A link tapped elsewhere on the phone: a VIEW intent of [url], resolved through the manifest's filters as the OS does. */
    fun open(url: String): Activity =
        launch(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

    /** Pulls the notification shade down: the app's posted notifications (title: text); a [tap] on one opens it. */
    fun notifications(): List<String> {
        shade = true
        return posted().map { lines(it.notification).joinToString(": ") }
    }

    private fun posted() = app.getSystemService(NotificationManager::class.java).activeNotifications.toList()

    private fun lines(n: Notification) = listOfNotNull(n.extras.getCharSequence(Notification.EXTRA_TITLE), n.extras.getCharSequence(Notification.EXTRA_TEXT)).map { it.toString() }

    /** The shade's tap on the notification showing [text]: its content intent sent, the notification gone if it auto-cancels. */
    private fun openNotification(text: String) {
        shade = false
        val sbn = posted().firstOrNull { text in lines(it.notification) } ?: posted().firstOrNull { lines(it.notification).any { t -> t.contains(text, true) } }
            ?: error("no notification: $text")
        (sbn.notification.contentIntent ?: error("the notification opens nothing: $text")).send()
        if (sbn.notification.flags and Notification.FLAG_AUTO_CANCEL != 0) app.getSystemService(NotificationManager::class.java).cancel(sbn.tag, sbn.id)
        idle()
    }

    /**
     * Runs the main looper and moves its clock on (50 ms a step, [simMs] in all, more when background threads post
     * work or an activity starts) until the looper and the app's background threads stay quiet, at most [timeoutMs].
     */
    fun idle(simMs: Long = 2_000, timeoutMs: Long = 15_000) {
        val end = System.currentTimeMillis() + timeoutMs
        val looper = shadowOf(Looper.getMainLooper())
        var simLeft = simMs
        var quiet = 0
        var posted = 0
        var drawn = false
        while (System.currentTimeMillis() < end) {
            var worked = false
            if (!looper.isIdle) { looper.idle(); simLeft = maxOf(simLeft, 1_000); worked = true; posted++ }  // posted from elsewhere
            if (simLeft > 0) { looper.idleFor(Duration.ofMillis(50)); simLeft -= 50; worked = true }
            if (follow()) { simLeft = maxOf(simLeft, 1_000); worked = true }
            if (worked || busyThreads().isNotEmpty()) quiet = 0
            else if (++quiet >= 6) {
                // settled: the display draws its next frame (Robolectric's frames draw nothing, and Compose lays some
                // changes out when drawn), then what that frame started settles
                if (drawn) return
                screen(); drawn = true; quiet = 0; simLeft = 500
            }
            if (!worked) Thread.sleep(25)
        }
        out.println("  (still busy after $timeoutMs ms: $posted posts from other threads; running: ${busyThreads()})")
    }

    /** Idles until [text] shows on screen, at most -Dwait.timeout ms (default 20000). */
    fun waitFor(text: String) {
        if (!until { texts().any { it.contains(text) } }) error("'$text' did not show; on screen: ${texts()}")
    }

    /** Idles until [done] holds (the app's answer to the server may come later), at most as long as [waitFor]; whether it came to hold. */
    fun until(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + (System.getProperty("wait.timeout")?.toLong() ?: 20_000)
        while (!done()) {
            if (System.currentTimeMillis() > end) return false
            idle(500, 2_000)
        }
        return true
    }

    /** What [find] finds for [target], idling while it has not shown yet (a screen still loading), as [waitFor] does. */
    private fun shown(target: String): Any? = if (until { find(target) != null }) find(target) else null

    /** The texts on screen: TextViews (with their @id), Compose semantics texts (with their test tag), web pages' texts. */
    fun texts(): List<String> {
        val list = mutableListOf<String>()
        for (root in roots()) {
            for (v in views(root)) {
                if (v is TextView && onScreen(v)) {
                    val t = v.text?.toString().orEmpty().ifEmpty { v.hint?.let { "($it)" } ?: "" }
                    if (t.isNotEmpty()) list += "\"$t\"" + idName(v).let { if (it != null) " @id/$it" else "" }
                }
            }
            for (n in nodes(root)) {
                val t = (n.config.getOrNull(SemanticsProperties.EditableText)?.text?.ifEmpty { null })
                    ?: n.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text }
                    ?: continue
                list += "\"$t\"" + (n.config.getOrNull(SemanticsProperties.TestTag)?.let { " @id/$it" } ?: "")
            }
            for ((view, html) in pages(root)) if (onScreen(view, root)) list += html.replace(hidden, "").split(block)
                .map { decode(it) }.filter { it.isNotEmpty() }.map { "\"$it\"" }
        }
        return list
    }

    /** The HTML that each shown web view of the screen (its windows) loaded. */
    fun pages(): Map<WebView, String> = roots().flatMap { pages(it) }.toMap()

    private fun pages(root: View) = views(root).filterIsInstance<WebView>().filter { it.isShown }
        .mapNotNull { w -> shadowOf(w).let { it.lastLoadDataWithBaseURL?.data ?: it.lastLoadData?.data }?.let { w to it } }

    /** The screen drawn into a PNG: every window shown, dialogs and sheets on top (needs @GraphicsMode(NATIVE)). */
    fun shot(file: File): File {
        val bmp = screen()
        file.absoluteFile.parentFile?.mkdirs()
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /**
     * Draws the screen as the display does: each window at its place, top-most last, dimming what is behind a dialog
     * that dims it. A TextureView gets its surface here, as on its first hardware draw (Robolectric draws no hardware
     * layer).
     */
    private fun screen(): Bitmap {
        val m = app.resources.displayMetrics
        val bmp = frame?.takeIf { it.width == m.widthPixels && it.height == m.heightPixels }
            ?: Bitmap.createBitmap(m.widthPixels, m.heightPixels, Bitmap.Config.ARGB_8888).also { frame = it }
        bmp.eraseColor(Color.BLACK)
        val canvas = Canvas(bmp)
        for (root in roots()) {
            for (t in views(root).filterIsInstance<TextureView>()) if (t.isShown && t.surfaceTexture == null) t.surfaceTextureListener?.let {
                val s = SurfaceTexture(false)
                t.setSurfaceTexture(s)
                it.onSurfaceTextureAvailable(s, t.width, t.height)
            }
            val lp = root.layoutParams as? LayoutParams
            if (lp != null && lp.flags and LayoutParams.FLAG_DIM_BEHIND != 0) canvas.drawColor(Color.argb((lp.dimAmount * 255).toInt(), 0, 0, 0))
            val at = frameOf(root)
            canvas.save()
            canvas.translate(at.left.toFloat(), at.top.toFloat())
            root.draw(canvas)
            canvas.restore()
        }
        return bmp
    }

    fun close() {
        for (e in stack.asReversed()) runCatching { e.controller.pause().stop().destroy() }
        stack.clear()
    }

    // ---- activities ----

    private fun push(intent: Intent, forResult: Boolean): Boolean {
        if (!equipped) equip()
        val name = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
        val cls = name?.let { runCatching { Class.forName(it) }.getOrNull() }
        if (forResult && intent.action == TextToSpeech.Engine.ACTION_CHECK_TTS_DATA) {
            // the speech engine's own screen: its voice data is there
            out.println("=== the speech engine answers: voice data present")
            shadowOf(current).receiveResult(intent, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, Intent())
            return false
        }
        if (intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS) return false  // the system's prompt: see allowPrompt
        if (cls == null || !Activity::class.java.isAssignableFrom(cls)) {
            out.println("=== leaves the app: $intent")
            leftApp += intent
            return false
        }
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            for (e in stack) e.controller.get().finish()
            // the stopped ones below the top go at once, before the new one is created (the system destroys them then)
            stack.dropLast(1).forEach { e -> runCatching { e.controller.destroy() }; stack.remove(e) }
        }
        stack.lastOrNull()?.controller?.let { runCatching { it.pause().stop() } }
        @Suppress("UNCHECKED_CAST")
        val c = Robolectric.buildActivity(cls as Class<Activity>, intent).setup()
        stack += Entry(c, forResult)
        away = false
        out.println("=== activity: ${cls.name}")
        return true
    }

    /** Starts what the app asked for and drops finished activities; true if anything changed. */
    private fun follow(): Boolean {
        var changed = false
        // Robolectric queues every start (newest last) in one list, and the same starts with their request codes in another
        val started = generateSequence { shadowOf(app).nextStartedActivity }.toList().asReversed()
        val codes = stack.lastOrNull()?.controller?.get()?.let { a ->
            generateSequence { shadowOf(a).nextStartedActivityForResult }.toList().asReversed().map { it.requestCode }
        } ?: emptyList()
        started.forEachIndexed { i, intent -> push(intent, (codes.getOrNull(i) ?: -1) >= 0); changed = true }
        while (stack.isNotEmpty() && stack.last().controller.get().isFinishing) {
            val gone = stack.removeAt(stack.size - 1)
            val a = gone.controller.get()
            runCatching { gone.controller.pause().stop().destroy() }
            val back = stack.lastOrNull()?.controller
            if (back != null) {
                if (gone.forResult) runCatching { shadowOf(back.get()).receiveResult(a.intent, shadowOf(a).resultCode, shadowOf(a).resultIntent) }
                if (recreating(back)) relaunch(stack.size - 1) else runCatching { back.restart().resume() }
                out.println("=== activity: ${back.get().javaClass.name}")
            } else out.println("=== the app closed")
            changed = true
        }
        if (stack.isNotEmpty() && recreating(stack.last().controller)) { relaunch(stack.size - 1); changed = true }
        if (allowPrompt()) changed = true
        // the speech engine, once bound, tells each new TextToSpeech it is ready
        ShadowTextToSpeech.getLastTextToSpeechInstance()?.takeIf { it !== engine }?.let {
            engine = it
            shadowOf(it).onInitListener?.onInit(TextToSpeech.SUCCESS)
            changed = true
        }
        // finished activities below the top (e.g. a splash screen that started the next one and finished)
        stack.filter { it.controller.get().isFinishing }.forEach { e ->
            runCatching { e.controller.destroy() }; stack.remove(e); changed = true
        }
        return changed
    }

    /**
     * The system's prompt of the camera and microphone, answered "allow": the activity pauses while it shows, gets the
     * result and resumes. Other prompts stay open.
     */
    private fun allowPrompt(): Boolean {
        val e = stack.lastOrNull() ?: return false
        val asked = shadowOf(e.controller.get()).lastRequestedPermission ?: return false
        if (asked === prompt || !asked.requestedPermissions.all { it == Manifest.permission.CAMERA || it == Manifest.permission.RECORD_AUDIO }) return false
        prompt = asked
        out.println("=== allowed: ${asked.requestedPermissions.joinToString()}")
        e.controller.pause()
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        e.controller.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        e.controller.resume()
        return true
    }

    /** The phone's own equipment: a front camera (Robolectric's camera2 support) and the Google account of -Dgoogle.account. */
    private fun equip() {
        equipped = true
        val camera = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(camera).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT)
        shadowOf(camera).set(CameraCharacteristics.SENSOR_ORIENTATION, 270)
        shadowOf(camera).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
            StreamConfigurationMapBuilder.newBuilder().addOutputSize(ImageFormat.PRIVATE, Size(640, 480)).build())
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("1", camera)
        // online, as a phone is (Robolectric's network lacks INTERNET, which ConnectivityUtils.isOnline asks for)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = connectivity.getNetworkCapabilities(connectivity.activeNetwork)!!
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        System.getProperty("google.account")?.takeIf { it.isNotEmpty() }?.let { email ->
            val names = email.substringBefore('@').split('.').map { it.replaceFirstChar(Char::uppercaseChar) }
            GoogleSignInService.accounts += GoogleSignInService.Account(email, names.first(), names.drop(1).joinToString(" "))
        }
    }

    private fun recreating(c: ActivityController<out Activity>) =
        (Shadow.extract<Any>(c.get()) as? ShadowRecreateActivity)?.recreateWhenBack == true

    /** Destroys the activity at [i] (its state saved) and starts it again from that state, as a phone's relaunch. */
    private fun relaunch(i: Int) {
        val e = stack[i]
        val a = e.controller.get()
        val state = Bundle()
        if (a.isResumed) e.controller.pause().stop()  // else it was stopped under another
        e.controller.saveInstanceState(state).destroy()
        stack[i] = Entry(Robolectric.buildActivity(a.javaClass, a.intent).setup(state), e.forResult)
        out.println("=== activity: ${a.javaClass.name} (recreated)")
    }

    /** Threads that run whatever the app does: native graphics, the local servers (the ad stand-in's: its dispatcher). */
    private val infra = Regex("RenderThread|hwui.*|local-server|HTTP-Dispatcher|.*[Ww]atchdog.*|process reaper")

    /** The app's threads (started after this phone) running now, e.g. a network call. */
    private fun busyThreads(): List<String> = Thread.getAllStackTraces().keys.filter { t ->
        t !in baseline && t != Thread.currentThread() && t.state == Thread.State.RUNNABLE && !infra.matches(t.name)
    }.map { it.name }

    // ---- finding things on screen ----

    /**
     * The windows on screen: the current activity's, then dialogs and pop-ups over it (top-most last). Those of the
     * activities under it (their own, their dialogs: the same window token) are hidden while they are stopped.
     */
    private fun roots(): List<View> {
        val others = stack.dropLast(1).map { it.controller.get().window.decorView }.toSet()
        val wm = WindowManagerGlobal.getInstance()
        val windows = wm.viewRootNames.mapNotNull { wm.getRootView(it) }
        fun token(v: View) = (v.layoutParams as? LayoutParams)?.token
        // a pop-up's token is the window it is attached to; a dialog's, the activity's
        fun owner(v: View) = token(v).let { t -> windows.firstOrNull { it !== v && it.windowToken === t }?.let { token(it) } ?: t }
        val tokens = others.mapNotNull { token(it) }.toSet()
        val all = windows.filter { it.isShown && it !in others && owner(it) !in tokens }
        val main = stack.lastOrNull()?.controller?.get()?.window?.decorView
        return listOfNotNull(main) + all.filter { it != main }
    }

    /** The windows a touch can reach: the top-most that takes every touch (the activity, a dialog or sheet) and those over it. */
    private fun touchable(): List<View> = roots().let { all -> all.subList(all.indexOfLast { modal(it) }.coerceAtLeast(0), all.size) }

    private fun flags(root: View) = (root.layoutParams as? LayoutParams)?.flags ?: 0

    private fun modal(root: View) =
        flags(root) and (LayoutParams.FLAG_NOT_TOUCH_MODAL or LayoutParams.FLAG_NOT_FOCUSABLE or LayoutParams.FLAG_NOT_TOUCHABLE) == 0

    /** Where the window of [root] is on the screen. */
    private fun frameOf(root: View): Rect {
        val at = IntArray(2).also { root.getLocationOnScreen(it) }
        return Rect(at[0], at[1], at[0] + root.width, at[1] + root.height)
    }

    private fun views(v: View, out: MutableList<View> = mutableListOf()): List<View> {
        out += v
        if (v is ViewGroup) for (i in 0 until v.childCount) views(v.getChildAt(i), out)
        return out
    }

    /** The Compose semantics nodes (unmerged) on screen, in every ComposeView under [root]. */
    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    private fun nodes(root: View): List<SemanticsNode> {
        val list = mutableListOf<SemanticsNode>()
        for (v in views(root)) {
            if (v !is ViewRootForTest) continue
            v.measureAndLayoutForTest()  // a Compose view lays out its changes when drawn, and Robolectric's frames draw nothing
            val visible = Rect()
            if (!v.isShown || !v.getGlobalVisibleRect(visible)) continue
            fun walk(n: SemanticsNode) {
                val b = n.boundsInWindow
                if (b.width > 0f && b.height > 0f && Rect.intersects(visible, Rect(b.left.toInt(), b.top.toInt(), b.right.toInt(), b.bottom.toInt()))) list += n
                n.children.forEach { walk(it) }
            }
            walk(v.semanticsOwner.unmergedRootSemanticsNode)
        }
        return list
    }

    /** Shown and at least partly inside the window (not scrolled away). */
    private fun onScreen(v: View) = v.isShown && v.getGlobalVisibleRect(Rect())

    /** A web page shown inside [root]'s window (Robolectric's web views have no size: their place counts, as 1 px). */
    private fun onScreen(w: WebView, root: View): Boolean {
        val at = IntArray(2).also { w.getLocationOnScreen(it) }
        return w.isShown && Rect.intersects(frameOf(root), Rect(at[0], at[1], at[0] + maxOf(w.width, 1), at[1] + maxOf(w.height, 1)))
    }

    /** A link of a web page on screen: its text and where it goes. */
    private class Link(val view: WebView, val text: String, val url: String)

    private val hidden = Regex("(?is)<(head|script|style)\\b.*?</\\1>|<(\\w+)\\b[^>]*\\shidden\\b[^>]*>.*?</\\2>")
    private val tag = Regex("<[^>]*>")
    private val block = Regex("(?i)<(?!/?(span|b|i|em|strong|u|sup|sub|font|small|mark)\\b)[^>]*>")  // tags that break a line of text

    /** The text of an HTML fragment: tags dropped, entities decoded, spaces collapsed. */
    private fun decode(html: String) = html.replace(tag, "")
        .let { if ('&' in it) Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY).toString() else it }.replace(Regex("\\s+"), " ").trim()

    private fun links(root: View) = pages(root).filter { onScreen(it.first, root) }.flatMap { (view, html) ->
        Regex("""(?is)<a\b[^>]*?\bhref\s*=\s*["']([^"']*)["'][^>]*>(.*?)</a>""").findAll(html)
            .map { Link(view, decode(it.groupValues[2]), decode(it.groupValues[1])) }
    }

    /** Hands [link] to its web view's client as the platform does when the link is tapped; the page goes there unless the client takes it. */
    private fun follow(link: Link) {
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(link.url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        if (!link.view.webViewClient.shouldOverrideUrlLoading(link.view, request)) link.view.loadUrl(link.url)
    }

    /** `@id/NAME` (view id or Compose test tag) or a text (or a web page's link): exact first, then contained; top-most window first. */
    private fun find(target: String): Any? {
        val id = target.removePrefix("@id/").takeIf { target.startsWith("@id/") }
        for (exact in listOf(true, false)) {
            for (root in touchable().asReversed()) {
                val v = views(root).firstOrNull { onScreen(it) && matches(it, id, target, exact) }
                if (v != null) return v
                val n = nodes(root).firstOrNull { matches(it, id, target, exact) }
                if (n != null) return n
                if (id == null) links(root).firstOrNull { if (exact) it.text == target else it.text.contains(target, true) }?.let { return it }
            }
            if (id != null) break
        }
        return null
    }

    private fun matches(v: View, id: String?, text: String, exact: Boolean): Boolean =
        if (id != null) idName(v) == id
        else v is TextView && v.text?.toString()?.let { if (exact) it == text else it.contains(text, ignoreCase = true) } == true ||
            v.contentDescription?.toString() == text

    private fun matches(n: SemanticsNode, id: String?, text: String, exact: Boolean): Boolean {
        if (id != null) return n.config.getOrNull(SemanticsProperties.TestTag) == id
        val texts = (n.config.getOrNull(SemanticsProperties.Text) ?: emptyList()).map { it.text } +
            listOfNotNull(n.config.getOrNull(SemanticsProperties.EditableText)?.text) +
            (n.config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList())
        return texts.any { if (exact) it == text else it.contains(text, ignoreCase = true) }
    }

    private fun focused(): Any? {
        for (root in touchable().asReversed()) (root.findFocus() as? EditText)?.let { return it }
        for (root in touchable().asReversed()) nodes(root).firstOrNull {
            it.config.getOrNull(SemanticsProperties.Focused) == true && it.config.getOrNull(SemanticsActions.SetText) != null
        }?.let { return it }
        return null
    }

    private fun click(v: View, target: String) {
        var c: View? = v
        while (c != null && !c.isClickable) {
            val parent = c.parent
            if (parent is AdapterView<*>) {
                val pos = parent.getPositionForView(c)
                parent.performItemClick(c, pos, parent.getItemIdAtPosition(pos)); return
            }
            c = parent as? View
        }
        if (!(c ?: v).isEnabled) error("not enabled: $target")
        if (v.isFocusableInTouchMode) v.requestFocus()  // a touch focuses a field (an EditText), as on the phone
        (c ?: v).performClick()
    }

    private fun idName(v: View): String? =
        if (v.id == View.NO_ID || v.id ushr 24 == 0) null else runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull()

    companion object {
        const val VERBS = "tap TEXT|@id/NAME|X,Y, type [@id/NAME] TEXT, scroll down|up, back, home, reopen, start, open URL, " +
            "notifications, idle, texts, shot FILE.png, wait TEXT"
    }
}
