/*
 * Turns an Error into a message for the user. It picks between a no-internet label, the error's
 * own summary and a generic web-service label, and appends the response code as "(E<code>)" when
 * the code is positive.
 */
package com.jaldevan.balthazar.android.ui.core.utils

import android.content.Context
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel

object ErrorUtils {
    @JvmStatic
    fun getErrorMessage(context: Context?, error: Error?): String? {
        val genericErrorMessage = if (context != null) getLabel(context, R.string.common_webserviceError_text) else null
        error?.let {
            // Error codes are matched ignoring case; a network error yields the no-internet label,
            // or null without a context.
            if ("NETWORK_ERROR".equals(error.error, true)) {
                return if (context != null) getLabel(context, R.string.common_noInternet_text) else null
            } else if ("IO_ERROR".equals(error.error, true)) {
                // An IO error is shown as no-internet only when the device is offline; otherwise
                // the generic message is used, so code 503 gives the generic text followed by "
                // (E503)".
                return if (!ConnectivityUtils.isOnline(context)) {
                    if (context != null) getLabel(context, R.string.common_noInternet_text) else null
                } else {
                    if (error.responseCode > 0) "$genericErrorMessage (E${error.responseCode})" else genericErrorMessage ?: ""
                }
            } else {
                // Falls back to the generic message when the error has no summary
                val summary = error.summary
                if (!TextUtils.isEmpty(summary)) {
                    return if (error.responseCode > 0) "$summary (E${error.responseCode})" else summary ?: ""
                }
            }
        }
        // Reached for a null error, or for an unknown code with an empty summary; the result is
        // null when no context was given.
        return genericErrorMessage
    }
}
