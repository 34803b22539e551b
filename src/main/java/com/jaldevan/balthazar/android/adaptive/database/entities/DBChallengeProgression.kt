package com.jaldevan.balthazar.android.adaptive.database.entities

/**
 * The cursor reads these fields directly, so all but objectId are @JvmField.
 */
class DBChallengeProgression {
    var objectId: Long = 0
    @JvmField
    var member: String? = null
    @JvmField
    var contentId: String? = null
    @JvmField
    var type: String? = null
    @JvmField
    var data: Map<String, @JvmSuppressWildcards Any>? = null
    @JvmField
    var userUpdateAt: String? = null
    @JvmField
    var isSynced: Boolean = false
}
