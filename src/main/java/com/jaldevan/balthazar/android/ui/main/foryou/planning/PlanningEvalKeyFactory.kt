/*
 * Builds a list key from the position alone: index 2 gives "eval-2", whatever the item holds.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning

private object PlanningEvalKeyFactory : (Int, PlanningEvalUIState) -> Any {
    override fun invoke(index: Int, item: PlanningEvalUIState): Any = "eval-" + index
}
