/*
 * Key function that returns null for every item it gets.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.subchapter

private object NullItemKey : (Any) -> Any? {

    override fun invoke(item: Any): Any? = null
}
