/*
 * Favorite model; it serves as Content whose identifier is the favorite's own id.
 */
package com.jaldevan.balthazar.android.memberData.favorites.model

import com.jaldevan.balthazar.android.core.model.content.Content

data class Favorite(val id: String?, val contextId: String?, val contentType: String?) : Content {

    companion object {

        /**
         * The only content type that FavoriteService lists and checks.
         */
        const val CONTENT_TYPE_CHAPTER = "chapter"
    }

    override fun id(): String? {
        return id
    }

}
