/*
 * Data class for one exercise choice, with an id, its HTML content, a correctness flag that
 * defaults to false, and an optional dimension id and weight.
 */
package com.jaldevan.balthazar.android.content.model

data class ExerciceItemChoice(val id: String,
                              val contentHTML: String,
                              val isCorrect: Boolean = false,
                              val dimensionId: String? = null,
                              val dimensionWeight: Int? = null)
