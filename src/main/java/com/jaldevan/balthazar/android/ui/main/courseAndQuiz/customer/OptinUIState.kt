/*
 * Holds one optin row; checked is Compose snapshot state, so toggling it updates readers without
 * replacing the object.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.customer

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class OptinUIState(
    val label: String,
    val id: String?,
    checked: Boolean = false) {
    var checked: Boolean by mutableStateOf(checked)
}
