/*
 * Lists the three kinds of form that a FormToSynchronize can carry.
 */
package com.jaldevan.balthazar.android.forms.model

enum class FormType {
    LEAD_SPONSOR,
    LEAD_SPONSOR_APPOINTMENTS,
    PROFILING
}
