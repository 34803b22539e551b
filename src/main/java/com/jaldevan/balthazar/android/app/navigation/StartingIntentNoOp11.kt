/*
 * Does nothing when invoked, for callers that require a no-argument action.
 */
package com.jaldevan.balthazar.android.app.navigation

object StartingIntentNoOp11 : () -> Unit { override fun invoke() { /*no-op*/ } }
