/*
 * Null-safe emptiness checks, runtime lookup of string resources by name, and conversion of
 * literal backslash-n pairs into newlines.
 */
package com.jaldevan.balthazar.android.core.utils

import android.content.Context

object TextUtils {

    @JvmStatic
    fun isEmpty(str: CharSequence?): Boolean {
        return !(str != null && str.isNotEmpty())
    }

    fun getStringByResourceName(context: Context?, name: String?): String {
        var stringResult = ""

        if (context != null && name != null) {
            try {
                val stringRes = context.resources.getIdentifier(name, "string", context.packageName)
                // getIdentifier returns 0 for an unknown name, leaving the empty default.
                if (stringRes > 0) {
                    stringResult = context.resources.getString(stringRes)
                }
            } catch (ignored: Exception) {
            }
        }
        return stringResult
    }

    fun cleanKaneString(value: String?): String?{
        // Replaces the two-character sequence backslash-n with a real line break.
        return value?.replace("\\n", "\n")
    }
}
