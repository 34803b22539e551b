/*
 * Holds a stored category record with its flags, child ids and raw JSON, and keeps its descendant
 * ids as one comma-joined string that converts to and from a list.
 */
package com.jaldevan.balthazar.android.content.database.entities

import android.text.TextUtils

class DBCategory {

    var id: String? = null

    var libraryBookId: String? = null

    var title: String? = null

    var hasPost: Boolean? = null

    var hasQuiz: Boolean? = null

    var displayHome: Boolean? = null

    var children: List<String>? = null

    var contentType: String? = null

    var updatedAt: String? = null

    var studyContent: Boolean = true

    var rawJson: String? = null

    var objectId: Long = 0

    // Descendant category ids, stored as a comma-separated string
    var categoriesDescendants: String? = null

    /**
     * The list must not be null because it is forced non-null. An empty list stores an empty
     * string.
     */
    fun setCategoriesDescendants(descendantsIds: List<String>?) {
        categoriesDescendants = TextUtils.join(",", descendantsIds!!)
    }

    val categoriesDescendantsIds: List<String>
        get() {
            // Null or empty text gives an empty list, while "a,b" splits back into ["a", "b"].
            return if (categoriesDescendants != null && categoriesDescendants!!.isNotEmpty())
                TextUtils.split(categoriesDescendants, ",").toList()
            else
                emptyList()
        }
}
