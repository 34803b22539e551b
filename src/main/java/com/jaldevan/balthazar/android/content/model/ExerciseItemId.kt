/*
 * Identifies an exercise item by its id and type together, and equality compares both.
 */
package com.jaldevan.balthazar.android.content.model

data class ExerciseItemId(val id : String, val type : ExerciseItemType)
