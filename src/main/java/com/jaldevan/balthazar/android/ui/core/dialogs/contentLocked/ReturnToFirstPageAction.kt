/*
 * Back navigation for the content-locked dialog. Invoking it flags the reverse animation, then
 * makes the first page name current. pageNames must not be empty.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.contentLocked

import androidx.compose.runtime.MutableState

internal class ReturnToFirstPageAction(
    private val reverseAnim: MutableState<Boolean>,
    private val pageNames: Array<String>,
    private val currentPage: MutableState<String>
) : ()->Unit{

    override fun invoke() : Unit {

        reverseAnim.value = true

        // Set first page name as current page
        currentPage.value = pageNames[0]

    }

}
