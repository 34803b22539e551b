/*
 * Base for exercise pages: an id plus whether the page carries progression.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise

abstract class PageInfo {
    abstract val pageId: String
    abstract val isPageWithProgression: Boolean
}
