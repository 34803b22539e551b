/*
 * Holds a member's quiz progression with the same fields as the exercise progression. Its
 * deprecation note limits its use to migrating progressions.
 */
package com.jaldevan.balthazar.android.content.database.entities.progressionsV2

@Deprecated("Old QUIZ to remove. Kept only for progressions migration for v7.0")
class DBQuizProgression {
    var member: String? = null
    var contentId: String? = null
    var data: Map<String, Any>? = null
    var type: String? = null
    var userUpdateAt: String? = null
    var isSynced: Boolean = false
    var objectId: Long = 0
}
