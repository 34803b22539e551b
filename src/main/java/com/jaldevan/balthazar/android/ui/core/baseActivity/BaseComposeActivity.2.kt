package com.jaldevan.balthazar.android.ui.core.baseActivity

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme

/**
 * Wraps content in AppTheme and a Surface; a null surfaceBackgroundColor falls back to the theme's
 * surface color.
 */
fun ComposeView.init(surfaceBackgroundColor: Color? = null, content: @Composable () -> Unit) {
    // Dispose the Composition when viewLifecycleOwner is destroyed
    setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
    setContent {
        AppTheme {
            Surface(color = surfaceBackgroundColor ?: MaterialTheme.colorScheme.surface) {
                content()
            }
        }
    }
}

/**
 * For recycled RecyclerView item views. The Surface keeps its default color, with no override
 * parameter.
 */
fun ComposeView.initInRecyclerViewAdapter(content: @Composable () -> Unit) {
    // Dispose of the Composition when the view is detached from the window
    setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
    setContent {
        AppTheme {
            Surface {
                content()
            }
        }
    }
}
