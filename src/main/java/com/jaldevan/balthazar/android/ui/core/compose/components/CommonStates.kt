package com.jaldevan.balthazar.android.ui.core.compose.components

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.LocalContext
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel

/**
 * The compose side of BaseMvvmFragment.subscribeCommonObservers: goes to the destinations the
 * view model posts, then clears them, and closes the screen when the view model asks to.
 */
@Composable
fun BaseViewModel.observeCommonStates() {
    val context = LocalContext.current
    val destination by navigationDataState.observeAsState()
    LaunchedEffect(destination) {
        destination?.let {
            AppNavigation.navigateTo(context, it)
            onNavigationStateConsumed()
        }
    }
    val closeScreen by closeScreenState.observeAsState()
    LaunchedEffect(closeScreen) {
        if (closeScreen != null) {
            context.findActivity()?.finish()
        }
    }
}

private tailrec fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
