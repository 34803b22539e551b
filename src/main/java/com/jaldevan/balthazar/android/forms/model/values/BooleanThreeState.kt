/*
 * The three possible answers: true, false, or an explicit unknown.
 */
package com.jaldevan.balthazar.android.forms.model.values

enum class BooleanThreeState {
    TRUE,
    FALSE,
    UNKNOWN
}
