package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

/**
 * List item used to display a subtitle for example.
 */
data class TextListItem(
    val text: String
) : IListItem
