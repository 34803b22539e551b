/*
 * Left-pads strings with zeros and builds text only from non-empty values, exposing both through
 * JVM-static members for Java callers.
 */
package com.jaldevan.balthazar.android.core.utils

import timber.log.Timber

object StringUtils {

    @JvmStatic
    fun padWithLeftZeros(value: String?, length: Int): String {
        var str = value
        try {
            if (!android.text.TextUtils.isEmpty(str))
                // padStart never truncates: "42" with length 5 becomes "00042", but "123456" stays
                // as is.
                str = str?.padStart(length, '0')
        } catch (e: Exception) {
            Timber.e("Error padding left zeros")
        }
        // Null input yields an empty string.
        return str ?: ""
    }

    /**
     * Same as the String?.printIfNotEmpty extension, for callers that write StringUtils.printIfNotEmpty(value).
     */
    @JvmStatic
    fun printIfNotEmpty(value: String?, blockToPrint: (String) -> String): String = value.printIfNotEmpty(blockToPrint)
}

fun String?.printIfNotEmpty(blockToPrint: (String) -> String): String {
    return if (!this.isNullOrEmpty()) blockToPrint.invoke(this) else ""
}
