/*
 * Carries an optional deeplink string, which defaults to null.
 */
package com.jaldevan.balthazar.android.user.model

data class TokenCallbackResponse(
    val deeplink: String? = null
)
