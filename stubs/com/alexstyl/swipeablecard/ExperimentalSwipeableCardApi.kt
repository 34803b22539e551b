// Stand-in for the swipeablecard library (com.alexstyl), which no registry serves here: its opt-in marker.
package com.alexstyl.swipeablecard

/** Marks the card API as experimental; nothing here requires the opt-in, callers may still declare it. */
@RequiresOptIn(level = RequiresOptIn.Level.WARNING)
@Retention(AnnotationRetention.BINARY)
annotation class ExperimentalSwipeableCardApi
