/*
 * Wraps screen bodies in full-size columns and lazy lists that share one modifier order:
 * fillMaxSize first, then the caller's modifier, then the width or scroll step. The padded column
 * only adds the horizontal screen padding and delegates to its NoHorizontalPadding twin. The lazy
 * forms always emit the header as the first item, ahead of the caller's items.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.compose.utils.screenContentScrollable
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen

/*
 * The content of a screen: the whole size, the screen's horizontal padding (unless NoHorizontalPadding),
 * limited in width on wide screens. The scrollable and lazy forms end with a large bottom padding
 * so the last item is not stuck to the bottom of the screen.
 */

@Composable
fun ScreenContentColumn(
    modifier: Modifier = Modifier,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    content: @Composable ColumnScope.() -> Unit
) {
    // The padding is added to the caller's modifier, which the delegate places after fillMaxSize,
    // so the content is inset inside the full-size area.
    ScreenContentColumnNoHorizontalPadding(
        modifier = modifier.padding(horizontal = paddingScreen),
        horizontalAlignment = horizontalAlignment,
        verticalArrangement = verticalArrangement,
        content = content
    )
}

@Composable
fun ScreenContentColumnNoHorizontalPadding(
    modifier: Modifier = Modifier,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    content: @Composable ColumnScope.() -> Unit
) {
    // Because then(modifier) follows fillMaxSize, a caller's size or padding applies within the
    // full screen size, and supportWideScreen is applied last, inside both.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .then(modifier)
            .supportWideScreen(),
        horizontalAlignment = horizontalAlignment,
        verticalArrangement = verticalArrangement,
        content = content
    )
}

@Composable
fun ScreenContentScrollableColumn(
    modifier: Modifier = Modifier,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    content: @Composable ColumnScope.() -> Unit
) {
    // Scrolling and any bottom space here come from screenContentScrollable, not from the
    // verticalScroll and padding chain written out in the variant below.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .then(modifier)
            .screenContentScrollable(),
        horizontalAlignment = horizontalAlignment,
        content = content
    )
}

@Composable
fun ScreenContentScrollableColumnNoHorizontalPadding(
    modifier: Modifier = Modifier,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    content: @Composable ColumnScope.() -> Unit
) {
    // The bottom padding follows verticalScroll, so it belongs to the scrolled content and is only
    // seen once the user scrolls to the end; the scroll state is remembered across recompositions.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .then(modifier)
            .verticalScroll(rememberScrollState())
            .padding(bottom = paddingLarge)
            .supportWideScreen(),
        horizontalAlignment = horizontalAlignment,
        content = content
    )
}

/**
 * The header, scrolled with the list, is its first item.
 */
@Composable
fun ScreenContentLazyColumn(
    modifier: Modifier = Modifier,
    header: @Composable () -> Unit = ComposableSingletonsScreenComponents.emptyHeader,
    content: LazyListScope.() -> Unit
) {
    // contentPadding adds the bottom space after the last item inside the list, so it scrolls with
    // the items instead of shrinking the viewport.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .then(modifier)
            .supportWideScreen(),
        contentPadding = PaddingValues(bottom = paddingLarge)
    ) {
        // The header is always emitted as its own item, even when it draws nothing, so the
        // caller's first item is at index 1 when scrolling to a position.
        item { header() }
        content()
    }
}

/**
 * The same without any padding: the items take the whole width and reach the bottom.
 */
@Composable
fun ScreenContentLazyColumnNoPadding(
    modifier: Modifier = Modifier,
    headerContent: @Composable () -> Unit = ComposableSingletonsScreenComponents.emptyHeaderContent,
    items: LazyListScope.() -> Unit
) {
    // Unlike ScreenContentLazyColumn, this applies neither supportWideScreen nor contentPadding.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .then(modifier)
    ) {
        item { headerContent() }
        items()
    }
}
