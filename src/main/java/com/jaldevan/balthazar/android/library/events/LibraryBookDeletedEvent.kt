package com.jaldevan.balthazar.android.library.events

/**
 * Posted when a library book has been deleted from the device.
 */
class LibraryBookDeletedEvent
