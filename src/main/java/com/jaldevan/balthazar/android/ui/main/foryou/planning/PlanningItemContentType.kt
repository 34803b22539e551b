/*
 * Returns null as the content type for every position.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning

// Items carry no content type
private class PlanningItemContentType(
    private val items: List<PlanningEvalUIState>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // This read still throws for an out-of-range index.
        val item = items[index]
        return null
    }
}
