// Stand-in for the purchase SDK io.fenteno, which no registry serves here: helpers of its views.
package io.fenteno.views

import android.graphics.Color

/** Now, in milliseconds since the epoch. */
val currentDate: Long
    get() = System.currentTimeMillis()

/** This "#RRGGBB" or "#AARRGGBB" string as a colour, or [default] when it is not one. */
fun String.parseColor(default: Int): Int = try {
    Color.parseColor(trim())
} catch (e: IllegalArgumentException) {
    default
}
