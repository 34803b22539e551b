/*
 * One label and value row of a form recap, tied to its field and step.
 */
package com.jaldevan.balthazar.user.model

data class FormRecapEntry(
    val label: String?,
    val value: String?,
    val fieldName: String?,
    val profilingStepId: String?,
    val isUserField: Boolean = false
)
