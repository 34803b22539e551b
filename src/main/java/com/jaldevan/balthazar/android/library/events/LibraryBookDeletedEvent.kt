package com.jaldevan.balthazar.android.library.events

/**
 * Posted when a library book has been deleted from the device; it is only posted after the
 * deletion went through.
 */
class LibraryBookDeletedEvent(val isSuccessful: Boolean = true)
