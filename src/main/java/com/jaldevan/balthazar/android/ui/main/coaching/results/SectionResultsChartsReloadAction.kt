/*
 * Wraps an optional reload callback as a no-argument function; calling it does nothing when the
 * callback is null.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.results

internal class SectionResultsChartsReloadAction(
    private val onReloadButtonClicked: (() -> Unit)?
) : Function0<Unit> {
    override fun invoke() {
        onReloadButtonClicked?.invoke()
    }
}
