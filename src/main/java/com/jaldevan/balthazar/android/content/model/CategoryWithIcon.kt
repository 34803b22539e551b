package com.jaldevan.balthazar.android.content.model

/**
 * A category together with its icon media and the icon's local file, when loaded.
 */
data class CategoryWithIcon(
    val category: Category,
    val icon: MediaWithFile?
) {

    fun doNotForceIconColorization(): Boolean = icon?.media?.doNotForceColorization == true
}
