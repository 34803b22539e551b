package com.jaldevan.balthazar.android.library.events

/**
 * Posted once the displayed library book has changed; it is only posted after the switch went
 * through.
 */
class LibraryBookSwitchedEvent(val switchMode: Int, val isSuccessful: Boolean = true)
