package com.jaldevan.balthazar.android.library.events

/**
 * Posted once the displayed library book has changed.
 */
class LibraryBookSwitchedEvent(val switchMode: Int)
