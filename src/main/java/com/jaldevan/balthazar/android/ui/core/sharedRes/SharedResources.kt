/*
 * Top-level helpers that read localized strings from an Activity, Fragment or Context, with or
 * without format arguments, and convert integers between pixels and dp using the system display
 * density. The getLabel variants that take a nullable Context or Fragment return an empty string
 * when no context exists.
 */
package com.jaldevan.balthazar.android.ui.core.sharedRes

import android.app.Activity
import android.content.Context
import android.content.res.Resources

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

fun Activity.getLabel(@StringRes stringResourceId: Int): String {
    return this.getString(stringResourceId)
}

/**
 * Fragment.getString throws IllegalStateException while the fragment is detached; the nullable
 * getLabel further down returns an empty string instead.
 */
fun Fragment.getLabel(@StringRes stringResourceId: Int): String {
    return this.getString(stringResourceId)
}

fun Context.getLabel(@StringRes stringResourceId: Int): String {
    return this.getString(stringResourceId)
}

fun Activity.getLabel(@StringRes stringResourceId: Int, vararg formatArgs: Any?): String {
    return this.getString(stringResourceId, *formatArgs)
}

fun Fragment.getLabel(@StringRes stringResourceId: Int, vararg formatArgs: Any?): String {
    return this.getString(stringResourceId, *formatArgs)
}

fun Context.getLabel(@StringRes stringResourceId: Int, vararg formatArgs: Any?): String {
    return this.getString(stringResourceId, *formatArgs)
}

/**
 * Results are truncated toward zero: at a density of 2.75, 100.asDp is 36 and 100.asPx is 275.
 */
val Int.asDp: Int get() = (this / Resources.getSystem().displayMetrics.density).toInt()

val Int.asPx: Int get() = (this * Resources.getSystem().displayMetrics.density).toInt()

/**
 * Retrieve a [DrawableRes] by name
 */
fun Context.getDrawableResourceByName(name: String?): Int {
    // A null or empty name gives 0 without a lookup, and getIdentifier also returns 0 for an
    // unknown name.
    return if (!name.isNullOrEmpty()) {
        resources.getIdentifier(name, "drawable", packageName)
    } else {
        0
    }
}

/**
 * The same conversions called as functions: 10.getAsPx() or getAsPx(10).
 */
@JvmName("intGetAsPx")
fun Int.getAsPx(): Int = asPx

/**
 * The JvmName values keep these functions apart from the asPx and asDp property getters, which
 * would compile to the same static signatures.
 */
@JvmName("getAsPxOf")
fun getAsPx(value: Int): Int = value.asPx

@JvmName("getAsDpOf")
fun getAsDp(value: Int): Int = value.asDp

/**
 * The label called as a function of a context; without a context it is empty.
 */
@JvmName("getLabelOf")
fun getLabel(context: Context?, @StringRes stringResourceId: Int, vararg formatArgs: Any?): String {
    context ?: return ""
    return if (formatArgs.isEmpty()) context.getString(stringResourceId) else context.getString(stringResourceId, *formatArgs)
}

/**
 * The same, from a fragment: empty while the fragment is not attached.
 */
@JvmName("getLabelOfFragment")
fun getLabel(fragment: Fragment?, @StringRes stringResourceId: Int, vararg formatArgs: Any?): String {
    return getLabel(fragment?.context, stringResourceId, *formatArgs)
}
