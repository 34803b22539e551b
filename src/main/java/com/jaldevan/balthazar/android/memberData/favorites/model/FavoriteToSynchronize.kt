/*
 * Carries one favorite plus whether it should be deleted.
 */
package com.jaldevan.balthazar.android.memberData.favorites.model

data class FavoriteToSynchronize(
    val id: String?,
    val contentType: String?,
    val contextId: String?,
    val delete: Boolean
)
