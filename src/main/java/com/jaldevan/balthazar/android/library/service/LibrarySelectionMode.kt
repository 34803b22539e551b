/*
 * Defines three library selection modes as plain constants, with no attached data or behaviour.
 */
package com.jaldevan.balthazar.android.library.service

enum class LibrarySelectionMode {
    DEFAULT,
    FREE_LIBRARY_FOR_MEMBER,
    FREE_LIBRARY_FOR_FAMILY_PLACEHOLDER
}
