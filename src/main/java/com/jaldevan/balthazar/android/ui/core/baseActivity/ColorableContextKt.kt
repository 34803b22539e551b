package com.jaldevan.balthazar.android.ui.core.baseActivity

import android.graphics.Color
import timber.log.Timber

/**
Parse a string representation of a color code
 */
fun String?.toColorInt(): Int? {
    // Null or malformed input makes parseColor throw, which becomes null.
    return try {
        Color.parseColor(this)
    } catch (e: Exception) {
        Timber.e("Could not parse color code #")
        null
    }
}
