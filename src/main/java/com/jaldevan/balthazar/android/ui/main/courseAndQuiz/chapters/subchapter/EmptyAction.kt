/*
 * A reusable no-op callback that does nothing when invoked.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.subchapter

private object EmptyAction : () -> Unit {
    override fun invoke() {

    }
}
