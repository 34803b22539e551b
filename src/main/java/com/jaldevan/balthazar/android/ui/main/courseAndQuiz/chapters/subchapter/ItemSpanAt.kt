/*
 * Adapts a per-item span function to the index-based form a lazy grid span callback takes.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.subchapter

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private class ItemSpanAt(
    private val span: (LazyGridItemSpanScope, Any) -> GridItemSpan,
    private val items: List<Any>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {

    /**
     * The item is read from the list by index, so an out-of-range index throws.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int) =
        span(scope, items[index])
}
