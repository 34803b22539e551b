package com.jaldevan.balthazar.android.core.model.content

/**
 * A content carrying medias, referenced as children.
 */
interface ContentWithMedia : Content {

    fun mediaList(): List<ContentChild>
}
