package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list

/**
 * How a row of the chapter list is drawn by ChapterListViewHolder.
 */
enum class ChapterDisplayMode {
    /** A chapter with its progression bar and score. */
    CHAPTER,
    /** An essential or annal category, with a PDF download button when accessible. */
    ESSENTIAL_OR_ANNAL,
    /** A chapter whose content is a PDF, drawn as an essential or annal. */
    CHAPTER_WITH_PDF,
    /** A chapter whose post must be fetched again before it opens. */
    CHAPTER_WITH_POST_NEED_REFRESH,
    /** A practice, drawn as a button with the practice icon. */
    PRACTICE
}
