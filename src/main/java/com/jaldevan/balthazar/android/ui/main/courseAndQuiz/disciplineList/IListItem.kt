package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

/**
 * A row of the discipline list: a discipline, an interdiscipline header, an ad, a button or a text.
 */
interface IListItem
