/*
 * Holds one spacer lambda, created once, that lazy list items can reuse to put a gap between
 * entries.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium

internal object ComposableSingletonsChapterV2Screen {
    val listItemSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.size(paddingMedium))
    }
}
