/*
 * Describes one content entry synced for a user, with optional book, product and family-member
 * details; only the two added types allow deletion.
 */
package com.jaldevan.balthazar.android.user.model

data class UserSynchroContent(
    val libraryBookId: String?,
    val name: String?,
    val type: UserSynchroContentType?,
    val applySegmentation: Boolean = false,
    val isExtraContent: Boolean = false,
    val unlockedByProductsListFromBackend: List<String> = listOf(),
    val unlockedByProductId: String?,
    val memberName: String? = null,
    val memberId: String? = null,
    val isForFamilyPlaceholder: Boolean = false,
    val algoliaGeoloc: AlgoliaGeoloc = AlgoliaGeoloc(0.0, 0.0)
) {
    /**
     * Returns false when type is null or any other type.
     */
    fun canBeDeleted(): Boolean {
        return UserSynchroContentType.ADDED_CONTENT == type ||
                UserSynchroContentType.FREE_ADDED == type
    }
}
