/*
 * Describes one profile field whose value and valueId can hold any type and can change.
 */
package com.jaldevan.balthazar.android.user.model

data class UserProfileField(
    val name: String?,
    val title: String?,
    var value: Any?,
    var valueId: Any?
)
