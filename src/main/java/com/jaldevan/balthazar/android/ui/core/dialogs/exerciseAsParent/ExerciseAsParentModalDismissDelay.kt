/*
 * Waits 300 ms before dismissing; cancelling the coroutine during the wait skips dismissal.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.exerciseAsParent

import kotlinx.coroutines.delay

internal suspend fun dismissAfterDelay(onDismissRequest: () -> Unit) {
    delay(300)
    onDismissRequest()
}
