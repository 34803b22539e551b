/*
 * Mutable holder for a member's id, name, avatar and tokens, all nullable.
 */
package com.jaldevan.balthazar.android.user.network.entities

class ApiMember {
    var id: String? = null
    var displayName: String? = null
    var avatar: String? = null
    var token: String? = null
    var refreshToken: String? = null
}
