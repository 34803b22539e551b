package com.jaldevan.balthazar.android

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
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
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import java.io.BufferedReader
import java.io.File
import java.io.PrintStream
import java.time.Duration

/**
 * The phone's part of a run under Robolectric: starts activities, follows the ones they start (the top one is the
 * resumed one), and plays a user's typed commands on the screen (Views and Compose semantics). No screen of its own.
 */
class Phone(private val out: PrintStream = System.out) {
    private class Entry(val controller: ActivityController<out Activity>, val forResult: Boolean)

    private val stack = mutableListOf<Entry>()
    private val baseline: Set<Thread> = Thread.getAllStackTraces().keys
    var failures = 0
        private set
    /** The intents the app started that no activity of its own answers (a share chooser, a browser...), oldest first. */
    val leftApp = mutableListOf<Intent>()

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
        start(intent, false)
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
        when (verb) {
            "tap" -> tap(arg)
            "type" -> if (arg.startsWith("@id/")) type(arg.substringBefore(' '), arg.substringAfter(' ', "")) else type(null, arg)
            "scroll" -> scroll(arg == "up")
            "back" -> back()
            "idle" -> idle()
            "texts" -> texts().forEach { out.println("  $it") }
            "shot" -> out.println("  saved ${shot(File(arg.ifEmpty { "screen.png" })).path}")
            "wait" -> waitFor(arg)
            else -> error("unknown command '$verb' (tap, type, scroll, back, idle, texts, shot, wait)")
        }
    }

    fun tap(target: String) {
        val hit = shown(target) ?: error("nothing to tap: $target")
        when (hit) {
            is View -> click(hit)
            is SemanticsNode -> {
                var n: SemanticsNode? = hit
                while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
                val action = n?.config?.getOrNull(SemanticsActions.OnClick)?.action ?: error("not clickable: $target")
                action()
            }
        }
        idle()
    }

    /** Taps the switch drawn beside the Compose text [label] (a sibling of the text in its row). */
    fun tapSwitchBeside(label: String) {
        val n = shown(label) as? SemanticsNode ?: error("nothing to tap: $label")
        val switch = n.parent?.children?.firstOrNull { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }
        (switch?.config?.getOrNull(SemanticsActions.OnClick)?.action ?: error("no switch beside: $label"))()
        idle()
    }

    /** The Compose node showing [text] (as [tap] finds it), for steps that need a button next to it. */
    fun node(text: String): SemanticsNode? = find(text) as? SemanticsNode

    /** Types into the field @id/NAME (or the Compose node of that test tag), else into the focused field. */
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
        for (root in roots().asReversed()) {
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

    fun back() {
        val a = current
        if (a is ComponentActivity) a.onBackPressedDispatcher.onBackPressed() else @Suppress("DEPRECATION") a.onBackPressed()
        idle()
    }

    /** The home button: the app goes to the background (its top activity paused and stopped) until [reopen]. */
    fun home() {
        stack.last().controller.pause().stop()
        idle()
    }

    /** Back to the app left by [home]: its top activity restarts and resumes. */
    fun reopen() {
        stack.last().controller.restart().resume()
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
        while (System.currentTimeMillis() < end) {
            var worked = false
            if (!looper.isIdle) { looper.idle(); simLeft = maxOf(simLeft, 1_000); worked = true; posted++ }  // posted from elsewhere
            if (simLeft > 0) { looper.idleFor(Duration.ofMillis(50)); simLeft -= 50; worked = true }
            if (follow()) { simLeft = maxOf(simLeft, 1_000); worked = true }
            if (worked || busyThreads().isNotEmpty()) quiet = 0 else if (++quiet >= 6) return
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

    /** The texts on screen: TextViews (with their @id) and Compose semantics texts (with their test tag). */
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
        }
        return list
    }

    /** Draws the current activity's window into a PNG (needs @GraphicsMode(NATIVE)). */
    fun shot(file: File): File {
        val v = current.window.decorView
        val bmp = Bitmap.createBitmap(v.width.coerceAtLeast(1), v.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bmp))
        file.absoluteFile.parentFile?.mkdirs()
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    fun close() {
        for (e in stack.asReversed()) runCatching { e.controller.pause().stop().destroy() }
        stack.clear()
    }

    // ---- activities ----

    private fun start(intent: Intent, forResult: Boolean): Boolean {
        val name = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
        val cls = name?.let { runCatching { Class.forName(it) }.getOrNull() }
        if (cls == null || !Activity::class.java.isAssignableFrom(cls)) {
            out.println("=== leaves the app: $intent")
            leftApp += intent
            return false
        }
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) for (e in stack) e.controller.get().finish()
        stack.lastOrNull()?.controller?.let { runCatching { it.pause().stop() } }
        @Suppress("UNCHECKED_CAST")
        val c = Robolectric.buildActivity(cls as Class<Activity>, intent).setup()
        stack += Entry(c, forResult)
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
        started.forEachIndexed { i, intent -> start(intent, (codes.getOrNull(i) ?: -1) >= 0); changed = true }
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
        // finished activities below the top (e.g. a splash screen that started the next one and finished)
        stack.filter { it.controller.get().isFinishing }.forEach { e ->
            runCatching { e.controller.destroy() }; stack.remove(e); changed = true
        }
        return changed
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

    /** The windows on screen: the current activity's, then dialogs and pop-ups over it (top-most last). */
    private fun roots(): List<View> {
        val others = stack.dropLast(1).map { it.controller.get().window.decorView }.toSet()
        val wm = WindowManagerGlobal.getInstance()
        val all = wm.viewRootNames.mapNotNull { wm.getRootView(it) }.filter { it.isShown && it !in others }
        val main = stack.lastOrNull()?.controller?.get()?.window?.decorView
        return listOfNotNull(main) + all.filter { it != main }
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

    /** `@id/NAME` (view id or Compose test tag) or a text: exact first, then contained; top-most window first. */
    private fun find(target: String): Any? {
        val id = target.removePrefix("@id/").takeIf { target.startsWith("@id/") }
        for (exact in listOf(true, false)) {
            for (root in roots().asReversed()) {
                val v = views(root).firstOrNull { onScreen(it) && matches(it, id, target, exact) }
                if (v != null) return v
                val n = nodes(root).firstOrNull { matches(it, id, target, exact) }
                if (n != null) return n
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
        (current.currentFocus as? EditText)?.let { return it }
        for (root in roots().asReversed()) nodes(root).firstOrNull {
            it.config.getOrNull(SemanticsProperties.Focused) == true && it.config.getOrNull(SemanticsActions.SetText) != null
        }?.let { return it }
        return null
    }

    private fun click(v: View) {
        var c: View? = v
        while (c != null && !c.isClickable) {
            val parent = c.parent
            if (parent is AdapterView<*>) {
                val pos = parent.getPositionForView(c)
                parent.performItemClick(c, pos, parent.getItemIdAtPosition(pos)); return
            }
            c = parent as? View
        }
        (c ?: v).performClick()
    }

    private fun idName(v: View): String? =
        if (v.id == View.NO_ID || v.id ushr 24 == 0) null else runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull()
}
