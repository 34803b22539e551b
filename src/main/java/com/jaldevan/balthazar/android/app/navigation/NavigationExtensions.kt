package com.jaldevan.balthazar.android.app.navigation

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment

/**
 * Shorthands for [AppNavigation.navigateTo] from an activity, a fragment or any context.
 */
fun Context.navigateTo(destination: NavigableDestination, intentFlags: Int? = null) {
    AppNavigation.navigateTo(this, destination, intentFlags)
}

fun Activity.navigateTo(destination: NavigableDestination, intentFlags: Int? = null) {
    AppNavigation.navigateTo(this, destination, intentFlags)
}

fun Fragment.navigateTo(destination: NavigableDestination, intentFlags: Int? = null) {
    AppNavigation.navigateTo(this, destination, intentFlags)
}

/**
 * A null context (a view or fragment not attached) navigates nowhere. Named apart on the JVM from
 * the Context extension above, whose signature it shares there.
 */
@JvmName("navigateFromContext")
fun navigateTo(fromContext: Context?, destination: NavigableDestination, intentFlags: Int? = null) {
    fromContext?.let { AppNavigation.navigateTo(it, destination, intentFlags) }
}

@JvmName("navigateFromFragment")
fun navigateTo(fromFragment: Fragment, destination: NavigableDestination, intentFlags: Int? = null) {
    AppNavigation.navigateTo(fromFragment, destination, intentFlags)
}
