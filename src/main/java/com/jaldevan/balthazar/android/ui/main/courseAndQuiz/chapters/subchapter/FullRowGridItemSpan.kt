/*
 * Span provider for a lazy grid that gives every item a span of two cells, whatever the scope.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.subchapter

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal object FullRowGridItemSpan : (LazyGridItemSpanScope) -> GridItemSpan {

    override fun invoke(scope: LazyGridItemSpanScope): GridItemSpan = GridItemSpan(2)
}
