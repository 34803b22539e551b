/*
 * Returns a layout callback that stores the node's measured pixel height in the shared state.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.exerciseAsParent

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates

internal fun contentHeightListener(contentHeight: MutableState<Int>): (LayoutCoordinates) -> Unit {
    return { coordinates ->
        contentHeight.value = coordinates.size.height
    }
}
