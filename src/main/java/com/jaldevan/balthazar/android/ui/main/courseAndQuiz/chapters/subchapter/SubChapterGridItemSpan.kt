package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.subchapter

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/**
 * Span provider that gives every item the column count passed in, so with columnsCount 3 each item
 * spans three cells.
 */
private class SubChapterGridItemSpan(private val columnsCount: Int) :
    (LazyGridItemSpanScope) -> GridItemSpan {

    override fun invoke(scope: LazyGridItemSpanScope): GridItemSpan = GridItemSpan(columnsCount)
}
