/*
 * Holds one answer choice for a template: its HTML content and any extra CSS classes, which are
 * empty by default.
 */
package com.jaldevan.balthazar.android.core.exercise.answers

data class AnswerMustacheItem(
    val content: String?,
    val additionalClassCSS: String = ""
)
