/*
 * A flag that marks a sponsor type for display priority.
 */
package com.jaldevan.balthazar.android.business.model.sponsors

interface ISponsorDisplayPriority {
    val displayPriority: Boolean
}
