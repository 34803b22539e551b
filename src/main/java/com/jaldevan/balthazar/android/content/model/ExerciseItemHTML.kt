/*
 * Pairs an optional HTML fragment with an optional media id, and either may be null.
 */
package com.jaldevan.balthazar.android.content.model

data class ExerciseItemHTML(val html: String?,
                            val mediaId: String?)
