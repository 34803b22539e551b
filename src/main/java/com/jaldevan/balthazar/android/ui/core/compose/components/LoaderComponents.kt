/*
 * Provides the loading indicators: a themed indeterminate spinner, and a full-screen box that
 * centres it.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium

/**
 * An indeterminate spinner in the theme colour.
 */
@Composable
fun LoaderView(modifier: Modifier = Modifier) {
    // The caller's modifier is passed as is, so sizing and placement are left to the caller.
    CircularProgressIndicator(modifier = modifier, color = AppTheme.themedComponentColor)
}

/**
 * A whole screen waiting: the loader in its centre.
 */
@Composable
fun ScreenLoading(modifier: Modifier = Modifier) {
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // The padding adds paddingMedium around the spinner inside the centred box.
        LoaderView(Modifier.padding(paddingMedium))
    }
}
