package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

/**
 * Where a disciplines list is shown; passed to the fragments as a serializable argument.
 */
enum class DisciplineListDisplayMode {
    MAIN_TAB_REVISIONS,
    HOME,
    DISCIPLINE_SECTION,
    LIBRARY_BOOK_EXTRA_CONTENT,
    FAMILY_CHILDREN_CONTENT
}
