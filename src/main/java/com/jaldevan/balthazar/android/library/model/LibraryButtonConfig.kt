/*
 * Holds the title, message and media id for a library button, all of them nullable.
 */
package com.jaldevan.balthazar.android.library.model

data class LibraryButtonConfig(
    val title: String?,
    val message: String?,
    val mediaId: String?,
)
