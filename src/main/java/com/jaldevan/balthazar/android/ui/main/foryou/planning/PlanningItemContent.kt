/*
 * Renders the row at one position of a lazy list and wires its click to open that evaluation's
 * details.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class PlanningItemContent(
    private val items: List<PlanningEvalUIState>,
    private val viewModel: PlanningListViewModel
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // The index must lie within items, and the item scope goes unused.
        val item = items[index]
        PlanningListItem(
            state = item,
            onClick = PlanningDetailClickAction(viewModel, item)
        )
    }
}
