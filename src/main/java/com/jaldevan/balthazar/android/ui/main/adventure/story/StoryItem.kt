/*
 * A mutable holder for one story page, defaulting to null texts and icon id 0.
 */
package com.jaldevan.balthazar.android.ui.main.adventure.story

data class StoryItem(
        var title: String? = null,
        var description: String? = null,
        var resIconId: Int = 0
)
