/*
 * Lists past search queries in a lazy column, one row per query, with the text filling the space
 * before a close button. The list ends with a spacer so its last rows can scroll above the
 * keyboard. Both callbacks receive the query string itself, so two equal queries in the list
 * behave the same way.
 */
package com.jaldevan.balthazar.android.ui.search

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

/**
 * The previous queries, most recent first as given; a tap searches the query again and the cross
 * removes it from the history. bottomPadding is in pixels (the keyboard height).
 */
@Composable
fun SearchHistoryView(
    bottomPadding: Int,
    queries: List<String>,
    onHistoryItemDelete: (String) -> Unit,
    onHistoryItemClick: (String) -> Unit
) {
    // Converts the pixel padding with the current density; for example, 600 px at density 2.0
    // gives 300 dp.
    val bottomPaddingDp = with(LocalDensity.current) { bottomPadding.toDp() }
    LazyColumn(modifier = Modifier.fillMaxWidth()) {
        // Items have no key, so rows are tracked by position, and removing a query shifts every
        // row after it.
        items(items = queries) { query ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onHistoryItemClick(query) }
                    .padding(start = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The weight pushes the close button to the end of the row whatever the length of
                // the query.
                Text(text = query, modifier = Modifier.weight(1f))
                IconButton(onClick = { onHistoryItemDelete(query) }) {
                    Icon(imageVector = Icons.Filled.Close, contentDescription = null)
                }
            }
        }
        // The spacer is a last item rather than content padding, so it is there even when the list
        // is empty.
        item {
            Spacer(modifier = Modifier.height(bottomPaddingDp))
        }
    }
}
