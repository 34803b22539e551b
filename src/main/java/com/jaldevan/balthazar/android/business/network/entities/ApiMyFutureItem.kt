/*
 * Open base holding a nullable id and contentType, extended by ApiMyFutureBox.
 */
package com.jaldevan.balthazar.android.business.network.entities

open class ApiMyFutureItem {
    var id: String? = null

    var contentType: String? = null

    companion object {
        const val CONTENT_TYPE_SPONSORS = "sponsors"
    }
}
