/*
 * Describes a failure by an error code string and summary plus a mutable response code defaulting
 * to 0; @JvmOverloads lets Java callers omit it.
 */
package com.jaldevan.balthazar.android.core.model.error

data class Error @JvmOverloads constructor(
        val error: String?,
        val summary: String?,
        var responseCode: Int = 0
) {
    companion object {
        const val ERROR_NETWORK = "NETWORK_ERROR"
        const val ERROR_UNKOWN_IOEXCEPTION = "IO_ERROR"
        const val ERROR_BUNDLE_FILE = "ERROR_BUNDLE_FILE"
        const val ERROR_JSON_PARSING = "ERROR_JSON_PARSING"
        const val ERROR_CODE_TOKEN_EXPIRED = 401
    }
}
