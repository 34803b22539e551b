package com.jaldevan.balthazar.android.core.network.retrofit.interceptors

import com.jaldevan.balthazar.android.core.network.retrofit.RetrofitManager
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import timber.log.Timber

/**
 * Answers a 401 by renewing the member token with the refresh token, then replays the request
 * once with the new token. When renewal is impossible or fails, null is returned and the 401 goes
 * on to the callbacks (which post TokenExpiredErrorEvent).
 */
class RetrofitAuthenticator(
    private val retrofitManager: RetrofitManager,
    private val userSessionManager: UserSessionManager
) : Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        // A request that was already replayed once is not retried again.
        if (response.priorResponse != null) {
            return null
        }
        val failedToken = response.request.header(ApiKeyInterceptor.USER_TOKEN_HEADER) ?: return null

        synchronized(this) {
            val user = userSessionManager.loggedUser ?: return null
            val currentToken = user.token
            // Another call renewed the token meanwhile: replay with it.
            if (!currentToken.isNullOrEmpty() && currentToken != failedToken) {
                return response.request.newBuilder().header(ApiKeyInterceptor.USER_TOKEN_HEADER, currentToken).build()
            }
            val refreshToken = user.refreshToken
            if (refreshToken.isNullOrEmpty()) {
                return null
            }
            try {
                val refreshResponse = retrofitManager.userSessionApiWebService
                    .refreshToken(mapOf("refreshToken" to refreshToken))
                    .execute()
                val newToken = refreshResponse.body()?.token
                if (!refreshResponse.isSuccessful || newToken.isNullOrEmpty()) {
                    Timber.w("Member token renewal refused, code=%s", refreshResponse.code())
                    return null
                }
                userSessionManager.updateUserToken(newToken, refreshResponse.body()?.refreshToken ?: refreshToken)
                return response.request.newBuilder().header(ApiKeyInterceptor.USER_TOKEN_HEADER, newToken).build()
            } catch (e: Exception) {
                Timber.e(e, "Member token renewal failed")
                return null
            }
        }
    }
}
