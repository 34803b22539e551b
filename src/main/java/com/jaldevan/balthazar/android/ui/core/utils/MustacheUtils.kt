package com.jaldevan.balthazar.android.ui.core.utils

import android.content.Context
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import java.io.File
import java.lang.reflect.Method
import timber.log.Timber

/**
 * Fills the web view's HTML templates (read from the assets) with the data of a mustache item.
 *
 * The templates use a small part of Mustache: {{name}} (HTML-escaped), {{{name}}} and {{&name}}
 * (raw), dotted names, {{.}} for the current item, sections {{#name}}...{{/name}} (repeated for each
 * item of a list or array, entered once with the value as context otherwise) and inverted sections
 * {{^name}}...{{/name}}, and comments {{! ... }}. A name is looked up in the current context, then
 * in the enclosing ones: a map key, a getter (getName / isName), a method or a field. null, false,
 * an empty string and an empty list or array are false; a missing name is empty.
 */
object MustacheUtils {

    /**
     * The template at assetPath filled with mustacheData; empty when the template can't be read.
     */
    fun computeHtmlString(context: Context, assetPath: String, mustacheData: Any?): String {
        val template = try {
            context.assets.open(assetPath).bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            Timber.e(e, "Could not read template %s", assetPath)
            return ""
        }
        return render(template, mustacheData)
    }

    fun render(template: String, data: Any?): String {
        val out = StringBuilder()
        renderInto(template, listOf(data), out)
        return out.toString()
    }

    /**
     * Each src="..." of an img, audio or source tag (and the src of a full-screen image link) whose
     * medium is already downloaded points to the downloaded file instead. A medium file is named by
     * its id, taken as the last path segment of the URL (query left out); sources without a
     * downloaded file are left as they are.
     */
    fun useImgsAndAudioFromCache(context: Context, htmlString: String?): String {
        if (htmlString.isNullOrEmpty()) return ""
        val mediaFilesDir: File = try {
            FileContentStorage.getMediaFilesDir(context)
        } catch (e: Exception) {
            return htmlString
        }
        return MEDIA_SRC_REGEX.replace(htmlString) { match ->
            val url = match.groupValues[3]
            val fileName = url.substringBefore('?').substringBefore('#').trimEnd('/').substringAfterLast('/')
            val cachedFile = if (fileName.isNotEmpty() && !url.startsWith("file:")) File(mediaFilesDir, fileName) else null
            if (cachedFile != null && cachedFile.isFile) {
                match.groupValues[1] + match.groupValues[2] + "file://" + cachedFile.absolutePath + match.groupValues[2]
            } else {
                match.value
            }
        }
    }

    private val MEDIA_SRC_REGEX =
        Regex("""(<(?:img|audio|source)\b[^>]*?\bsrc\s*=\s*|openImageFullScreen\?src=)(["']?)(.*?)(?=["'])\2""", RegexOption.IGNORE_CASE)

    //---------------------------------------------------------------------------------------------
    //region Rendering

    private fun renderInto(template: String, contexts: List<Any?>, out: StringBuilder) {
        var position = 0
        while (position < template.length) {
            val open = template.indexOf("{{", position)
            if (open < 0) {
                out.append(template, position, template.length)
                return
            }
            out.append(template, position, open)

            // Triple mustache: raw value
            if (template.startsWith("{{{", open)) {
                val close = template.indexOf("}}}", open + 3)
                if (close < 0) {
                    out.append(template, open, template.length)
                    return
                }
                out.append(stringOf(lookup(template.substring(open + 3, close).trim(), contexts)))
                position = close + 3
                continue
            }

            val close = template.indexOf("}}", open + 2)
            if (close < 0) {
                out.append(template, open, template.length)
                return
            }
            val tag = template.substring(open + 2, close).trim()
            position = close + 2
            if (tag.isEmpty()) continue

            when (tag[0]) {
                '!' -> {}
                '&' -> out.append(stringOf(lookup(tag.substring(1).trim(), contexts)))
                '#', '^' -> {
                    val name = tag.substring(1).trim()
                    val (innerEnd, afterClose) = findSectionEnd(template, name, position)
                    val inner = template.substring(position, innerEnd)
                    val value = lookup(name, contexts)
                    if (tag[0] == '^') {
                        if (!isTruthy(value)) renderInto(inner, contexts, out)
                    } else if (isTruthy(value)) {
                        when (value) {
                            is Iterable<*> -> value.forEach { renderInto(inner, contexts + listOf(it), out) }
                            is Array<*> -> value.forEach { renderInto(inner, contexts + listOf(it), out) }
                            is Boolean -> renderInto(inner, contexts, out)
                            else -> renderInto(inner, contexts + listOf(value), out)
                        }
                    }
                    position = afterClose
                }
                '/' -> {} // A closing tag without its opening one is dropped
                else -> out.append(escapeHtml(stringOf(lookup(tag, contexts))))
            }
        }
    }

    /**
     * The start of the section's closing tag, and the position after it; nested sections of the
     * same name are skipped. An unclosed section runs to the end of the template.
     */
    private fun findSectionEnd(template: String, name: String, from: Int): Pair<Int, Int> {
        var depth = 1
        var position = from
        val tagRegex = Regex("""\{\{\s*([#^/])\s*(.*?)\s*\}\}""")
        while (true) {
            val match = tagRegex.find(template, position) ?: return Pair(template.length, template.length)
            if (match.groupValues[2] == name) {
                if (match.groupValues[1] == "/") depth-- else depth++
                if (depth == 0) return Pair(match.range.first, match.range.last + 1)
            }
            position = match.range.last + 1
        }
    }

    private fun isTruthy(value: Any?): Boolean = when (value) {
        null -> false
        is Boolean -> value
        is CharSequence -> value.isNotEmpty()
        is Collection<*> -> value.isNotEmpty()
        is Array<*> -> value.isNotEmpty()
        is Map<*, *> -> value.isNotEmpty()
        else -> true
    }

    private fun stringOf(value: Any?): String = value?.toString() ?: ""

    private fun escapeHtml(text: String): String {
        if (text.none { it == '&' || it == '<' || it == '>' || it == '"' || it == '\'' }) return text
        val escaped = StringBuilder(text.length + 16)
        for (c in text) {
            when (c) {
                '&' -> escaped.append("&amp;")
                '<' -> escaped.append("&lt;")
                '>' -> escaped.append("&gt;")
                '"' -> escaped.append("&quot;")
                '\'' -> escaped.append("&#39;")
                else -> escaped.append(c)
            }
        }
        return escaped.toString()
    }

    //endregion

    //---------------------------------------------------------------------------------------------
    //region Name lookup

    private object Missing

    private fun lookup(name: String, contexts: List<Any?>): Any? {
        if (name == ".") return contexts.lastOrNull()
        val parts = name.split('.')
        // The first part is searched from the innermost context outwards, the others in the value
        // found.
        var value: Any? = Missing
        for (context in contexts.asReversed()) {
            val found = property(context, parts[0])
            if (found !== Missing) {
                value = found
                break
            }
        }
        if (value === Missing) return null
        for (part in parts.drop(1)) {
            value = property(value, part)
            if (value === Missing) return null
        }
        return value
    }

    private fun property(target: Any?, name: String): Any? {
        if (target == null || name.isEmpty()) return Missing
        if (target is Map<*, *>) return if (target.containsKey(name)) target[name] else Missing
        val capitalized = name.replaceFirstChar { it.uppercaseChar() }
        val type = target.javaClass
        for (methodName in listOf("get$capitalized", "is$capitalized", name)) {
            val method = findMethod(type, methodName) ?: continue
            return try {
                method.invoke(target)
            } catch (e: Exception) {
                Timber.d(e, "Could not read %s", name)
                null
            }
        }
        var fieldType: Class<*>? = type
        while (fieldType != null) {
            try {
                val field = fieldType.getDeclaredField(name)
                field.isAccessible = true
                return field.get(target)
            } catch (e: NoSuchFieldException) {
                fieldType = fieldType.superclass
            } catch (e: Exception) {
                return null
            }
        }
        return Missing
    }

    private fun findMethod(type: Class<*>, methodName: String): Method? {
        var current: Class<*>? = type
        while (current != null) {
            try {
                val method = current.getDeclaredMethod(methodName)
                if (method.returnType != Void.TYPE) {
                    method.isAccessible = true
                    return method
                }
            } catch (e: NoSuchMethodException) {
                // Looked up in the superclass
            } catch (e: SecurityException) {
                return null
            }
            current = current.superclass
        }
        return null
    }

    //endregion
}
