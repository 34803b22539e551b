/*
 * Wraps a click callback so that invoking the wrapper just runs it.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning

private class PlanningListItemClickAction(private val onClick: () -> Unit) : () -> Unit {
    override fun invoke() {
        onClick()
    }
}
