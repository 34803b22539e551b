package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.customer

/**
 * The terms popup of a sponsored discipline: its HTML content, its optins and the validate button.
 * validateMemberProperty, when present, is sent first with the checked optins on validation.
 */
data class CustomerCGUPopinUIState(
    val htmlContent: String,
    val optins: List<OptinUIState>,
    val validateButtonLabel: String,
    val validateMemberProperty: String?
)
