package com.jaldevan.balthazar.android.ui.login.profiling

import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.IProfilingService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Tells whether the logged user's profile asks for a profiling refresh ("refreshProfiling" profile
 * field). The key handed to the callback is the step to refresh (the field itself when it is a
 * string, or its "step" entry when it is a map), null when no refresh is pending.
 */
class ForceRefreshProfilingHelper(
    private val userSessionManager: UserSessionManager,
    private val profilingService: IProfilingService
) {

    /**
     * With useLocalProfile, the profile held by the session is read and nothing happens (false is
     * returned) when it asks for no refresh. Otherwise the profile is fetched first; a failed fetch
     * counts as no pending refresh. Returns true when the callback will be called.
     */
    fun checkRefreshProfilingToDisplay(
        scope: CoroutineScope,
        useLocalProfile: Boolean,
        callback: (pendingRefreshProfiling: String?) -> Unit
    ): Boolean {
        if (!userSessionManager.isLoggedIn) return false
        if (useLocalProfile) {
            val pending = getPendingRefreshProfiling() ?: return false
            callback(pending)
            return true
        }
        scope.launch {
            val pending = when (profilingService.fetchProfile()) {
                is NetworkResult.Success -> getPendingRefreshProfiling()
                is NetworkResult.GenericError -> null
            }
            callback(pending)
        }
        return true
    }

    private fun getPendingRefreshProfiling(): String? {
        val value = UserProfileUtils.getValueForField(userSessionManager.loggedUser, "refreshProfiling")
        val key = when (value) {
            is String -> value
            is Map<*, *> -> value["step"] as? String
            else -> null
        }
        return key?.takeIf { it.isNotEmpty() }
    }
}
