/*
 * Forward navigation to the parent-email page. It first calls onShareParentOpened, then clears
 * reverseAnim so the transition runs forward, and finally makes pageNames[1] current. pageNames
 * needs at least two entries.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.contentLocked

import androidx.compose.runtime.MutableState

internal class ShareParentOpenedAction(
    private val onShareParentOpened:( () -> Unit),
    private val reverseAnim: MutableState<Boolean>,
    private val pageNames: Array<String>,
    private val currentPage: MutableState<String>
) : ()->Unit{

    override fun invoke() : Unit {

        onShareParentOpened()
        reverseAnim.value = false

        // Set second page name as current page
        currentPage.value = pageNames[1]
    }

}
