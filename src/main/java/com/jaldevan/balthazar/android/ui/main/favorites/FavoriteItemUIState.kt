/*
 * Pairs one favorite with its category and parent category, all nullable, plus a flag that decides
 * whether the parent category's icon is tinted in the row.
 */
package com.jaldevan.balthazar.android.ui.main.favorites

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.memberData.favorites.model.Favorite

data class FavoriteItemUIState(
    val category: Category?,
    val parentCategory: Category?,
    val favorite: Favorite?,
    val tintIcon: Boolean
)
