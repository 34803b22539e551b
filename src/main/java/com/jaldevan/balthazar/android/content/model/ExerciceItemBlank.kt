package com.jaldevan.balthazar.android.content.model

/**
 * One blank of a fill-the-blank item and the choices offered for it.
 */
data class ExerciceItemBlank(val id: String,
                             val choices: List<ExerciceItemChoice>)
