package com.jaldevan.balthazar.android.core.model.content

/**
 * Content that references medias by their child descriptors.
 */
interface ContentWithMedia : Content {

    fun mediaList(): List<ContentChild>
}
