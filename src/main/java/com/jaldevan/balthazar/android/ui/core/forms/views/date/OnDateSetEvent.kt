/*
 * Carries a picked date's year, zero-based month and day through EventBus.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.date

data class OnDateSetEvent(val year: Int,
                          val monthOfYear: Int,
                          val dayOfMonth: Int)
