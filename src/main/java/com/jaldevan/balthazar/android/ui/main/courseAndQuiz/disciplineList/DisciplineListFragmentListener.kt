package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import com.jaldevan.balthazar.android.content.model.Category

/**
 * Implemented by a parent fragment that hosts DisciplineListFragment in two panes: the opened
 * disciplines are shown in the parent's details pane instead of a new screen.
 */
interface DisciplineListFragmentListener {

    /**
     * Whether the list shows the search icon in this host.
     */
    fun displaySearchIcon(): Boolean

    /**
     * Called each time a non-empty list of disciplines is displayed.
     */
    fun onDisciplinesLoadedNotEmpty()

    fun onDisciplineOpen(category: Category)
}
