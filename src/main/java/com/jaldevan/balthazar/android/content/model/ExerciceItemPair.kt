/*
 * Data class for one exercise pair, with a required id and nullable question and answer HTML.
 */
package com.jaldevan.balthazar.android.content.model

data class ExerciceItemPair(val id: String,
                            val questionHTML: String?,
                            val answerHTML: String?)
