package com.jaldevan.balthazar.android.library.events

/**
 * Posted when the content shown inside the current library book changes.
 */
class LibraryBookChildrenContentSwitchedEvent
