package com.jaldevan.balthazar.android.core.model.content

/**
 * A content node (category, post, exercise, media...) known by its id.
 */
interface Content {

    fun id(): String?
}
