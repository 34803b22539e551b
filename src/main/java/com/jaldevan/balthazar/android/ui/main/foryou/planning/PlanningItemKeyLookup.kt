/*
 * Turns an index-and-item key function into an index-only one by looking the item up in the list.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning

private class PlanningItemKeyLookup(
    private val key: (Int, PlanningEvalUIState) -> Any,
    private val items: List<PlanningEvalUIState>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
